/*
 * Shows an explanation image with a title chosen by the "Type" extra of the launching Intent, plus
 * a back button. For one type, tapping the image calls TelPhoneUtils.TelPhone. init binds the
 * views and listeners first, then reads Type and adjusts the title and image; types that match no
 * branch keep the layout's defaults.
 */
package cn.nordezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nordezo.R;
import cn.nordezo.util.TelPhoneUtils;

public class ProfitExplainActivity extends BaseActivity {

    private ImageView iv_image;
    private TextView tv_title;
    private ProfitExplainActivity profitExplainActivity;
    private Button liq_desc_btn_back;
    private String type;

    private void init(){
        iv_image= (ImageView) findViewById(R.id.iv_image);
        tv_title= (TextView) findViewById(R.id.tv_title);
        Intent intent = getIntent();
        liq_desc_btn_back= (Button) findViewById(R.id.liq_desc_btn_back);
        liq_desc_btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // type is assigned later in init, but this only runs on a tap, which comes after
               // init has finished.
               if(type.equals("掌柜")){
                   TelPhoneUtils.TelPhone(profitExplainActivity);
               }
            }
        });
         type = intent.getStringExtra("Type");
        // These two types keep the layout's default title and image.
        if(type.equals("掌柜")||type.equals("大东家")){
            return;
        }
        if(type.equals("赚钱")){
            tv_title.setText("分享赚钱");
           return;
        }
        if(type.equals("商户收益分析")){
            tv_title.setText("年收益分析");
            return;
        }
        // Only this type also changes the image; 赚钱 and 商户收益分析 change only the title.
        if(type.equals("合伙人收益分析")){
            iv_image.setImageResource(R.drawable.ic_nianshouyi);
            tv_title.setText("年收益分析");
            return;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profit);
        profitExplainActivity=this;
        // Added to allActivity before init runs, as PayQrqActivity also does.
        allActivity.add(profitExplainActivity);
        init();
    }
}
