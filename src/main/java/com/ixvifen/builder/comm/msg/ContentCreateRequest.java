/*
 * Content create request whose only field, data, groups the publishers, save type, name, content
 * id and template id.
 */
package com.ixvifen.builder.comm.msg;

import com.ixvifen.builder.model.PublisherNew;
import com.ixvifen.builder.model.PublisherSaveType;

import java.util.List;

public class ContentCreateRequest extends Request {
    
    public PublisherData data;
    
    public static class PublisherData {
    	
    	public List<PublisherNew> publishers;
    	public PublisherSaveType save_as;
    	public String name;
    	public String content_id;
    	public String from_template_id;
    	
    }

}
