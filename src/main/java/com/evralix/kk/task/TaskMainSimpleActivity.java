/*
 * Hosts a single task fragment picked by type. enter starts the activity with a title and a type
 * in its extras. initWidget reads those extras, tints the status bar, sets the title, and swaps
 * the matching fragment into task_content.
 */
package com.evralix.kk.task;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.githang.statusbar.StatusBarCompat;
import com.evralix.kk.R;
import com.evralix.kk.base.BaseActivity;

public class TaskMainSimpleActivity extends BaseActivity {

    /**
     * Type codes shared by enter and goFrg. Any other value shows no fragment.
     */
    public final static int TYPE_DAILY = 0x111;
    public final static int TYPE_SPECIAL = 0x112;

    private TaskDailyFragment dailyFragment;
    private TaskSpecialFragment specialFragment;
    @BindView(R.id.tv_page_title)
    TextView tvTitle;

    public static void enter(Context context, String title, int type) {
        if (context != null) {
            Intent intent = new Intent(context, TaskMainSimpleActivity.class);
            // REORDER_TO_FRONT brings an existing instance forward instead of stacking a new one.
            // NEW_TASK allows enter to be called with a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("EXTRA_TITLE", title);
            intent.putExtra("EXTRA_TYPE", type);
            context.startActivity(intent);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.act_task_simple_main;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.black_30));

        String title = getIntent().getStringExtra("EXTRA_TITLE");
        // When the extra is missing, type is 0, which matches neither TYPE_DAILY nor TYPE_SPECIAL,
        // so the content area stays empty.
        int type = getIntent().getIntExtra("EXTRA_TYPE", 0);

        tvTitle.setText(title);

        dailyFragment = new TaskDailyFragment();
        // Both fragments are created even though goFrg shows at most one.
        specialFragment = new TaskSpecialFragment();
        goFrg(type);
    }

    private void goFrg(int type) {
        // replace removes whatever task_content held before it adds the chosen fragment.
        if (type == TYPE_DAILY)
            getSupportFragmentManager().beginTransaction().replace(R.id.task_content, dailyFragment).commit();
        else if (type == TYPE_SPECIAL)
            getSupportFragmentManager().beginTransaction().replace(R.id.task_content, specialFragment).commit();
    }

    @OnClick(R.id.btn_page_back)
    public void clickBack() {
        finish();
    }
}
