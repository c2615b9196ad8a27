/*
 * Full-screen image viewer: enter starts it with an image URL in the "url_to_load" extra, and
 * onCreate loads that URL into the ImageView with Glide. onNewIntent swaps in a new URL when a
 * running instance is brought to the front. The view's drawing cache is switched on at creation so
 * the save button can read the shown picture as a Bitmap, pass it to AndroidUtil.saveToGallery,
 * show a toast and close the screen. The extra key must stay the same in all three places.
 */
package com.evralix.kk.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.evralix.kk.R;
import com.evralix.kk.util.AndroidUtil;

public class GeneralImageViewActivity extends BaseActivity {

    @BindView(R.id.image)
    ImageView mImage;

    public static void enter(Context context, String imageUrlToLoad){
        if(context == null) return;
        Intent intent = new Intent(context,GeneralImageViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // NEW_TASK lets a context that is not an activity, such as the application, start this
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url_to_load",imageUrlToLoad);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String imageUrlToLoad = getIntent().getStringExtra("url_to_load");
        setContentView(R.layout.act_general_image);
        ButterKnife.bind(this);
        mImage.setDrawingCacheEnabled(true);
        Glide.with(this).load(imageUrlToLoad).into(mImage).onStart();
    }

    /** REORDER_TO_FRONT brings an existing instance forward: it shows the new intent's image. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Glide.with(this).load(intent.getStringExtra("url_to_load")).into(mImage);
    }

    @OnClick(R.id.btn_save_image)
    public void saveToGallery(){
        Bitmap image = mImage.getDrawingCache();
        AndroidUtil.saveToGallery(this, image);
        UIToastUtil.toast(this,"保存成功");
        finish();
    }
}
