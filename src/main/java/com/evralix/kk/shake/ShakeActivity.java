/*
 * Runs a shake-for-red-packet screen. Accelerometer readings above a threshold trigger vibration,
 * a sound and a split-hand animation, then show a gift dialog and start a 300-second countdown
 * during which shaking is ignored. The countdown runs on mHandler as one TIMING message per
 * second, and each message updates canShake and the timer labels. onDestroy stores the remaining
 * seconds and the close time in shared preferences, and onCreate subtracts the time spent away to
 * resume the countdown. Each resume registers the sensor listener and fetches the latest winner,
 * which is kept as a ShakeLuckyBean and drawn by updateShakeLeft.
 */
package com.evralix.kk.shake;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.githang.statusbar.StatusBarCompat;
import com.evralix.kk.MyApplication;
import com.evralix.kk.R;
import com.evralix.kk.base.BaseActivity;
import com.evralix.kk.base.MyJSONObjectRequest;
import com.evralix.kk.chan.GeneralWebViewActivity;
import com.evralix.kk.sign.SignGiftNewDialog;
import com.evralix.kk.util.FvcRequestUtils;
import com.evralix.kk.util.JSONUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Map;

import org.json.JSONObject;

public class ShakeActivity extends BaseActivity implements View.OnClickListener,
        SensorEventListener {

    private static final String TAG = "[LM-Shake]";
    // shake
    private ViewGroup vgHandUp; // hand that moves up
    private ViewGroup vgHandDown; // hand that moves down
    private ImageView imgSeperatorUp; // seperator up
    private ImageView imgSeperatorDown; // seperator down
    private TextView tvShakeLeft;

    // lucky user
    private ViewGroup vgShakePrize;
    private TextView tvLuckyTitle;
    private TextView tvLuckyUser;
    private TextView tvluckyInfo;
    private NetworkImageView imgLuckyHead;
    private NetworkImageView imgLuckyPrize;

    /**
     * Latest winner from the server; it stays null until a response with result 0 arrives, and
     * updateShakeLeft hides the winner panel while it is null.
     */
    private ShakeLuckyBean luckyPrize;

    private SensorManager sensorManager;
    private Vibrator vibrator;
    private SoundPool soundPool;
    /**
     * Sound id returned by soundPool.load, played on each strong shake.
     */
    private int shakeId;
    private int shakeWinId;

    private AlertDialog progressDialog;

    public static final int MSG_SHAKE_CONFIG_QUERY = 0;
    public static final int MSG_SHAKE_BY_USER = 1;
    public static final int MSG_SHAKE_EXCHANGE_REQUEST = 16;
    public static final int MSG_SHAKE_UPGRADE = 32;

    public static final int PROGRESS_TYPE_LOGIN = 0;
    public static final int PROGRESS_TYPE_PAYMENT = 1;
    public static final int PROGRESS_TYPE_WAITING = 2;

    private TextView tvPageTitle;
    private SignGiftNewDialog signDialog;
    private final int WECHAT_PAY = 13364;
    private final int ALI_PAY = 13621;

    private boolean wxAuthenticating = false;

    /**
     * Formats prize amounts with two decimals and at least one integer digit, so 5 hundredths
     * prints as 0.05.
     */
    private DecimalFormat df = new DecimalFormat("##0.00");
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");

    /**
     * Persists the countdown across activity instances under the COUNTTIME and DESTIME keys.
     */
    private SharedPreferences mShare = MyApplication.getPreferences();
    private SharedPreferences.Editor mEdit = MyApplication.getPreferences().edit();

    private TextView tvTime;
    private TextView tvTimeExp;
    /**
     * Seconds left in the countdown. 300 is both the full length and the resting value when no
     * countdown runs, and onCreate relies on this to recognize an idle saved state.
     */
    private int initTime = 300;
    private final int TIMING = 18489;
    /**
     * Read by onSensorChanged; it is false from the first countdown tick until the count reaches
     * zero.
     */
    private boolean canShake = true;

    /**
     * Drives the countdown by posting TIMING to itself every 1000 ms. With initTime 3, the label
     * shows 3, 2 and 1 over three seconds, and the fourth message resets initTime to 300,
     * re-enables shaking and hides the timer.
     */
    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIMING:
                    if (initTime > 0) {
                    	// 如果倒计时大于0则设置不可摇，并且倒计时累减
                        canShake = false;
                        tvTimeExp.setText("摇一摇倒计时");
                        tvTime.setVisibility(View.VISIBLE);
                        tvTime.setText(String.valueOf(initTime));
                        initTime--;
                        mHandler.sendEmptyMessageDelayed(TIMING, 1000);
                    } else {
                        initTime = 300;
                        canShake = true;
                        tvTimeExp.setText("用力摇红包");
                        tvTime.setVisibility(View.GONE);
                        tvTime.setText(String.valueOf(initTime));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_shake);
        StatusBarCompat.setStatusBarColor(this,ContextCompat.getColor(this,R.color.black_30));
        // Resume the countdown saved when the page was last closed
        int count = mShare.getInt(COUNTTIME, -1);
        long curTime = System.currentTimeMillis();
        long desTime = mShare.getLong(DESTIME, -1);
        // With no saved values, both reads return -1, so the elapsed time is huge and time comes
        // out negative. As an example, a count of 120 saved 45 s ago gives a time of 75, and the
        // countdown restarts from 75.
        long elapsedSeconds = (curTime - desTime) / 1000;
        int time = count - (int) elapsedSeconds;
        Log.e("==time==", time+"***"+(int) elapsedSeconds+"***"+count);
        // A saved count of 300 means the page closed with no countdown running, so nothing is
        // resumed. A non-positive time means the countdown would already have expired.
        if (time > 0 && count != 300) {
            initTime = time;
            // The message is handled only after onCreate returns on the main thread, and by then
            // tvTime and tvTimeExp below have been assigned.
            mHandler.sendEmptyMessage(TIMING);
        }

        findViewById(R.id.btn_page_back).setOnClickListener(this);

        tvPageTitle = (TextView) findViewById(R.id.tv_page_title);
        tvPageTitle.setText("摇一摇");

        // shake
        vgHandUp = (ViewGroup) findViewById(R.id.rl_shake_hand_up);
        vgHandDown = (ViewGroup) findViewById(R.id.rl_shake_hand_down);
        imgSeperatorUp = (ImageView) findViewById(R.id.img_shake_seperator_up);
        imgSeperatorDown = (ImageView) findViewById(R.id.img_shake_seperator_down);
        tvShakeLeft = (TextView) findViewById(R.id.tv_shake_left);

        // lucky user
        tvLuckyTitle = (TextView) findViewById(R.id.tv_shake_lucky_title);
        tvLuckyUser = (TextView) findViewById(R.id.tv_shake_lucky_name);
        tvluckyInfo = (TextView) findViewById(R.id.tv_shake_lucky_info);
        imgLuckyHead = (NetworkImageView) findViewById(R.id.img_shake_lucky_head);
        imgLuckyPrize = (NetworkImageView) findViewById(R.id.img_shake_lucky_prize);
        imgLuckyPrize.setOnClickListener(this);

        vgShakePrize = (ViewGroup) findViewById(R.id.rl_shake_lucky);
        vgShakePrize.setOnClickListener(this);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Allows up to 10 simultaneous streams on the system audio stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        shakeId = soundPool.load(this, R.raw.shake_sound_male, 0);
        shakeWinId = soundPool.load(this, R.raw.shake_match, 0);

        tvTime = (TextView) findViewById(R.id.tv_time);
        tvTimeExp = (TextView) findViewById(R.id.tv_time_explain);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Preference keys for the saved countdown value and the moment it was saved.
     */
    private final String COUNTTIME = "count_time";
    private final String DESTIME = "des_time";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending TIMING messages so the countdown stops with the activity; initTime then
        // holds the value saved just below.
        mHandler.removeCallbacksAndMessages(null);
        soundPool.release();
        // The saved value is 300 when no countdown was running, and onCreate treats that as
        // nothing to resume.
        mEdit.putInt(COUNTTIME, initTime).commit();
        mEdit.putLong(DESTIME, System.currentTimeMillis()).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shakes are detected only between onResume and onPause.
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
        // Refreshes the winner panel on every resume.
        queryShakeConfig();

    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    /**
     * Query the lucky user and the prize won.
     */
    private void queryShakeConfig() {
        Map<String, String> reqParams = FvcRequestUtils.getShakeConfigParams("0890rejtowr");
        MyJSONObjectRequest objRequest = new MyJSONObjectRequest(Request.Method.POST,
                "http://service.example/shake.jsp", reqParams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObj) {
                        int result = JSONUtil.getInt(jsonObj, "result");
                        if (result == 0) {
                            JSONUtil.getJSON(jsonObj, "config");

                            JSONObject prizeObj = JSONUtil.getJSON(jsonObj, "prize");
                            String strLuckyName = JSONUtil.getString(prizeObj, "nick_name");
                            String strLuckyPrize = JSONUtil.getString(prizeObj, "prize_name");
                            String strHeadUrl = JSONUtil.getString(prizeObj, "url_head");
                            String strPrizeUrl = JSONUtil.getString(prizeObj, "prize_url");
                            String strPrizeLink = JSONUtil.getString(prizeObj, "prize_link");
                            // Hundredths of the amount shown by updateShakeLeft.
                            int prizeMoney = JSONUtil.getInt(prizeObj, "prize_money");
                            // Used as milliseconds since the epoch when formatted for display.
                            long time = JSONUtil.getLong(prizeObj, "time");

                            int shakeNumber = JSONUtil.getInt(prizeObj, "shaked_count");

                            ShakeActivity.this.luckyPrize = new ShakeLuckyBean(strLuckyName,
                                    strLuckyPrize, strHeadUrl, strPrizeUrl, strPrizeLink,
                                    shakeNumber, prizeMoney, time);

                            updateShakeLeft();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });

        MyApplication.getInstance().addToRequestQueue(objRequest, "");
    }

    /**
     * Update view with data sent from server.
     */
    private void updateShakeLeft() {
        if (luckyPrize != null) {
        	//得到lucky   title and  info 
            String strLuckyTitle = "恭喜获得" + luckyPrize.getmPrizeName() + "红包"
                    + df.format((float)luckyPrize.getmPrizeMoney() / 100) + "元";
            // Prize name A with money 1234 gives 恭喜获得A红包12.34元. The span runs from index 4, just
            // past the four-character prefix, up to 红包, so only the prize name is colored.
            SpannableString spanTitle = new SpannableString(strLuckyTitle);
            spanTitle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange))
                    , 4, strLuckyTitle.indexOf("红包"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvLuckyTitle.setText(spanTitle);
            tvLuckyUser.setText(luckyPrize.getmLuckyName());

            String strLuckyInfo = "第" + luckyPrize.getmShakeNum() + "次摇一摇 "
                    + sdf.format(Long.valueOf(luckyPrize.getmTimestamp()));
            SpannableString spanInfo = new SpannableString(strLuckyInfo);
            // The span runs from index 1, after 第, up to the first 次, so only the shake count is
            // colored, for example 27 in 第27次摇一摇.
            spanInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange))
                    , 1, strLuckyInfo.indexOf("次"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvluckyInfo.setText(spanInfo);

            // Both images load asynchronously through the shared Volley image loader.
            imgLuckyHead.setImageUrl(luckyPrize.getmLukcyHead(), MyApplication.getInstance()
                    .getVolleyImageLoader());
            imgLuckyPrize.setImageUrl(luckyPrize.getmImagePrize(), MyApplication.getInstance()
                    .getVolleyImageLoader());
            findViewById(R.id.rl_shake_lucky).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_shake_lucky).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 摇一摇：弹出对话框并启动倒计时
     */
    private void shakeByUser() {
        // Performs the same three steps onSensorChanged takes after a strong shake: it shows a
        // gift dialog, registers the accelerometer listener and starts the countdown at once.
        signDialog = new SignGiftNewDialog(ShakeActivity.this);
        signDialog.show();
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);

        mHandler.sendEmptyMessage(TIMING);
    }

    /**
     * Shows both separators, moves the upper hand group up and the lower one down, and hides each
     * separator when its own animation ends. The separators are therefore visible only while the
     * hands are apart.
     */
    private void startShakeAnimation() {
        // Animation on seperator.
        imgSeperatorUp.setVisibility(View.VISIBLE);
        Animation animUp = AnimationUtils.loadAnimation(this, R.anim.anim_view_move_up);
        animUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imgSeperatorUp.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        vgHandUp.startAnimation(animUp);

        imgSeperatorDown.setVisibility(View.VISIBLE);
        Animation animDown = AnimationUtils.loadAnimation(this, R.anim.anim_view_move_down);
        animDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imgSeperatorDown.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        vgHandDown.startAnimation(animDown);
    }

    /**
     * The back button closes the page, and tapping the prize image opens the prize link in the web
     * view activity. Other clicks, including those on the winner panel, fall to the default case
     * and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_page_back:
                finish();
                break;
            case R.id.img_shake_lucky_prize:
                GeneralWebViewActivity.enter(MyApplication.getInstance(), "", luckyPrize.getmPrizeLink());
                break;
            default:
                break;
        }
    }

    /**
     * An event counts as a shake when any axis exceeds 15 m/s², well above the roughly 9.8 that
     * gravity gives a phone at rest. Each qualifying event vibrates for 500 ms, plays the shake
     * sound and runs the hand animation.
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (canShake) {
            int sensorType = sensorEvent.sensor.getType();
            float[] values = sensorEvent.values;

            if (sensorType == Sensor.TYPE_ACCELEROMETER) {
                // Sensitivity
                if ((Math.abs(values[0]) > 15) || (Math.abs(values[1]) > 15)
                        || (Math.abs(values[2]) > 15)) {
                    vibrator.vibrate(500);

                    // Animation on hand
                    Animation handAnim = AnimationUtils.loadAnimation(this, R.anim.anim_img_shake);
                    handAnim.setInterpolator(new LinearInterpolator());
                    startShakeAnimation();

                    soundPool.play(shakeId, 1, 1, 0, 0, 1);

                    // Shake
                    if (signDialog == null || !signDialog.isShowing()) {
                    	// show the dialog and start the countdown
                    	signDialog = new SignGiftNewDialog(ShakeActivity.this,4760);
                        signDialog.show();
                        
                        sensorManager.registerListener(this,
                                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                                SensorManager.SENSOR_DELAY_NORMAL);
                        mHandler.sendEmptyMessage(TIMING);
                    }
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Does nothing when no progress dialog has been created.
     */
    private void hideProgressBar() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

}
