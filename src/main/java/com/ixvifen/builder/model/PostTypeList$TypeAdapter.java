package com.ixvifen.builder.model;

import com.b.a.j;
import com.b.a.k;
import com.b.a.l;
import com.b.a.m;
import com.ixvifen.builder.adapters.JsonAdapter;

import java.lang.reflect.Type;

/**
 * When h() is true, each element's c() text is resolved to a PostType. Otherwise json.c() is
 * resolved as a single name.
 */
public class PostTypeList$TypeAdapter extends JsonAdapter implements l<PostTypeList> {
	@Override
	public PostTypeList deserialize(m json, Type type, k context) {
		PostTypeList result = new PostTypeList();

		if(json.h()) {
			j array = json.m();
			for(int i = 0; i < array.a(); i++) {
				String typeString = array.a(i).c();
				
				try {
					result.add(PostType.valueOf(typeString));
				}
				catch (Exception e) {
					// In the multi-element branch, names other than "direct-message" that match no
					// constant are skipped.
					if(typeString.equals("direct-message"))
					{
						result.add(PostType.direct_message);
					}
				}

			}
		}
		else {
			// This branch has no "direct-message" mapping. valueOf throws IllegalArgumentException
			// for a name that matches no constant.
			result.add(PostType.valueOf(json.c()));
		}

		return result;
	}

	@Override
	public Class getAdapterClass() {
		return PostTypeList.class;
	}
}
