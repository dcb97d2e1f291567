/*
 * Reply to adding a tag, carrying the new Tag, or result code 2 through exist().
 */
package com.quaterio.response;

import com.quaterio.model.Tag;

public class AddTagResponse extends BaseResponse
{
	public static final int EXIST=2;
	public Tag newTag;

	public AddTagResponse exist()
	{
		this.resultCode=EXIST;
		return this;
	}

	public void setNewTag(Tag newTag)
	{
		this.newTag=newTag;
	}

}
