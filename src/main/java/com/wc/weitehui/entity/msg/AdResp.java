/*
 * A response that splits the comma-separated "image" value from getData() into the images array.
 */
package com.wc.weitehui.entity.msg;

import com.wc.weitehui.protocol.tools.BaseResponse;

import org.json.JSONException;

public class AdResp extends BaseResponse {
	private String[] images;

	@Override
	protected void deCode() {
			if (getData() != null) {
				try {
					String image=getData().getString("image");
					// For "a.jpg,b.jpg" this yields two entries; a missing key throws
					// JSONException, which is printed, and images keeps its previous value.
					images=image.split(",");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		
		
	}
}
