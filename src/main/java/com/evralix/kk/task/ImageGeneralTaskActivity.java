/*
 * Full-screen image viewer. It loads the URL from the "url_to_load" extra through the
 * application's shared Volley image loader. When the "TagImg" extra equals "NewTask", it shows a
 * save button. Saving takes the view's drawing cache, writes it to the gallery, shows a toast and
 * closes the activity.
 */
package com.evralix.kk.task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.evralix.kk.MyApplication;
import com.evralix.kk.R;
import com.evralix.kk.util.AndroidUtil;

public class ImageGeneralTaskActivity extends Activity {
	private Button btnSave;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String imgUrl=getIntent().getStringExtra("url_to_load");
		String tag=getIntent().getStringExtra("TagImg");
		setContentView(R.layout.layout_general_image_task);
		
		final NetworkImageView imgFull = (NetworkImageView)this.findViewById(R.id.img_fullscreen);
		// The drawing cache has to be on before the click handler can read a bitmap from
		// getDrawingCache.
		imgFull.setDrawingCacheEnabled(true);
		imgFull.setImageUrl(imgUrl, MyApplication.getInstance().getVolleyImageLoader());

		btnSave = (Button) this.findViewById(R.id.btn_save);
		// The visibility is only ever set to VISIBLE here; otherwise the button keeps whatever the
		// layout declares.
		if(tag!=null&&"NewTask".equals(tag)){
			btnSave.setVisibility(View.VISIBLE);
		}
		
		btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bitmap bitmap =imgFull.getDrawingCache();
				// If the image has not been drawn yet the cache can be null; then nothing is
				// saved, no toast appears and the activity stays open.
				if(bitmap!=null){
					AndroidUtil.saveImageToGallery2(ImageGeneralTaskActivity.this,bitmap);
					Toast.makeText(ImageGeneralTaskActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
					finish();
				}
				
			}
		});
	}
}
