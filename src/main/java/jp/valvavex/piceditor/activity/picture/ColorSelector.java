/*
 * Tabbed colour picker for a pen. It reads the pen kind, width, and up to three colours from the
 * intent, draws a sample stroke, and adds one ColorTab for each colour slot in use. Each tab
 * reports picks through selectColor, which stores the colour in its slot and redraws the sample.
 * actionReturnToParent sends the three colours back with RESULT_OK. Pen kind and width are used
 * only for the preview and are not returned.
 */
package jp.valvavex.piceditor.activity.picture;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.flurry.android.FlurryAgent;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.effect.BrushStyles;
import jp.valvavex.piceditor.image.Analytics;
import jp.valvavex.piceditor.view.SamplePenView;
import jp.valvavex.piceditor.view.TabIndicatorView;

/**
 * 配色画面
 *
 */
public class ColorSelector extends TabActivity {

    /* 布局 */
    private SamplePenView samplePenView;
    private Button okButton;

    /** 笔刷画法 */
    private int penKind;

    /** 笔刷粗 */
    private float penWidth;

    /** 笔刷的颜色1 */
    int penColor;

    /** 笔刷的颜色2 */
    int penMidColor;

    /** 笔刷的颜色3 */
    int penOutColor;

    /**
     * 配色画面的初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_color);

        samplePenView = (SamplePenView) findViewById(R.id.samplePenView);
        okButton = (Button) findViewById(R.id.buttonOk);

        Intent intent = getIntent();
        // Any missing extra falls back to 0, which also hides the second and third tabs below.
        penKind = intent.getIntExtra("penKind", 0);
        penWidth = intent.getFloatExtra("penWidth", 0);
        penColor = intent.getIntExtra("penColor", 0);
        penMidColor = intent.getIntExtra("penMidColor", 0);
        penOutColor = intent.getIntExtra("penOutColor", 0);

        // The sample is drawn before the tabs are built, so it first shows the incoming colours.
        updateSamplePen();

        // 标签创造
        TabHost host = getTabHost();
        // The first colour tab is always added; each tab's intent carries kbn, the slot number
        // that ColorTab passes back to selectColor, and that slot's starting colour.
        TabSpec t1 = host.newTabSpec("color1");
        t1.setIndicator(new TabIndicatorView(getApplicationContext(), R.string.color1, R.drawable.fill_48));
        Intent intent1 = new Intent();
        intent1.setClass(getApplicationContext(), ColorTab.class);
        intent1.putExtra("kbn", 0);
        intent1.putExtra("color", penColor);
        t1.setContent(intent1);
        host.addTab(t1);

        // Slots 2 and 3 get a tab only when their incoming colour is non-zero; Color.TRANSPARENT
        // is 0, so a transparent or missing colour hides that tab.
        if (penMidColor != 0) {
            TabSpec t2 = host.newTabSpec("color2");
            t2.setIndicator(new TabIndicatorView(getApplicationContext(), R.string.color2, R.drawable.fill_48));
            Intent intent2 = new Intent();
            intent2.setClass(getApplicationContext(), ColorTab.class);
            intent2.putExtra("kbn", 1);
            intent2.putExtra("color", penMidColor);
            t2.setContent(intent2);
            host.addTab(t2);
        }

        if (penOutColor != 0) {
            TabSpec t3 = host.newTabSpec("color3");
            t3.setIndicator(new TabIndicatorView(getApplicationContext(), R.string.color3, R.drawable.fill_48));
            Intent intent3 = new Intent();
            intent3.setClass(getApplicationContext(), ColorTab.class);
            intent3.putExtra("kbn", 2);
            intent3.putExtra("color", penOutColor);
            t3.setContent(intent3);
            host.addTab(t3);
        }

        // The OK listener is constructed with this activity.
        okButton.setOnClickListener(new ColorSelectorOkClickListener(this));
    }

    /**
     * 根据选择的颜色更新预览
     */
    private void updateSamplePen() {
        // The preview always uses alpha 255, whatever alpha the caller uses.
        Paint p[] = BrushStyles.createPaints(penKind, penWidth, penColor, penMidColor, penOutColor, 255);
        samplePenView.setStyle(penKind, p);
    }

    /**
     * 把选择的颜色返回给调用者
     */
    static void actionReturnToParent(ColorSelector selector) {
        // Only the three colours are returned, so the caller keeps its own kind, width, and alpha.
        Intent intent = new Intent();
        intent.putExtra("penColor", selector.penColor);
        intent.putExtra("penMidColor", selector.penMidColor);
        intent.putExtra("penOutColor", selector.penOutColor);
        // The result is set before finish so that it is delivered to the caller.
        selector.setResult(RESULT_OK, intent);
        selector.finish();
        Analytics.logEvent("ColorSelector.actionReturnToParent", "Color", String.valueOf(selector.penColor),
                "MidColor", String.valueOf(selector.penMidColor), "OutColor", String.valueOf(selector.penOutColor));
    }

    /**
     * 由ColorTab调用，颜色选择
     * 
     * @param kbn 颜色区分 0:颜色1 1:颜色2 2:颜色3
     * @param color 选择的颜色
     */
    public final void selectColor(int kbn, int color) {
        // A kbn outside 0 to 2 changes no colour, but the preview is still refreshed and the event
        // logged.
        switch (kbn) {
        case 0:
            this.penColor = color;
            break;

        case 1:
            this.penMidColor = color;
            break;

        case 2:
            this.penOutColor = color;
            break;
        }
        updateSamplePen();
        Analytics.logEvent("ColorSelector.actionSelectColor", "kbn", String.valueOf(kbn), "color", String.valueOf(color));
    }

    @Override
    protected void onStart() {
        // The analytics session opens here and the Flurry session ends in onStop.
        super.onStart();
        Analytics.startSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
