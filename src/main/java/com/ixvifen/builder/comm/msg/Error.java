/*
 * Error entry whose code string also serves as its HasId id.
 */
package com.ixvifen.builder.comm.msg;

import com.ixvifen.builder.model.HasId;

public class Error implements HasId {
	
	public String code;
	public String message;
	public Object data; // complex content of the error

	@Override
	public Object getId() {
		return code;
	}

	@Override
	public void setId(Object id) {
		// Throws ClassCastException if the id passed is not a String.
		this.code = (String) id;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// No separator is written before data, so code X, message M and data D print as {X,MD}.
		sb.append('{').append(code).append(',').append(message);
		if (data != null) {
			sb.append(data.toString());
		}
		sb.append('}');
		return sb.toString();
	}

}
