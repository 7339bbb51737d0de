/*
 * Handles the identity-card step of a multi-screen flow. Tapping the card image launches the
 * scanning activity for a result. onActivityResult decodes the returned images and passes them to
 * getResultIDCard, which fills the name and number fields and stores the card bitmap as the image
 * view's tag. IntoCard then reads those fields and the tagged bitmap, writes the bitmap under the
 * app's files directory, and moves on to Authentication2 with the name and number as extras. The
 * doubleSide and only_name_id flags, set by the scan listener, decide which result branches run,
 * and the "reg" extra decides whether leaving returns to MainAct.
 */
package cn.nordezo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.nordezo.R;
import cn.nordezo.bkid.IDCardBothActivity;
import cn.nordezo.util.ConvertUtil;

import com.sensetime.idcard.IDCard;
import com.sensetime.idcard.IDCard.Side;
import com.sensetime.idcard.IDCardActivity;
import com.sensetime.idcard.IDCardRecognizer.Mode;

import java.io.IOException;

public class Authentication1 extends Activity implements OnClickListener {
	
	private EditText tvName;
	private TextView tvNumber;
	private ImageView idcardImageView;
	private ImageView idcardImageName;
	
	/**
	 * Set by the scan listener just before launching and read back in onActivityResult to choose
	 * which image extras to read. The listener always leaves it false.
	 */
	private boolean doubleSide = false;
	/**
	 * Selects the name-only layout in getResultIDCard. The field starts false and the listener
	 * only ever assigns false.
	 */
	private boolean only_name_id = false;
	private Bitmap imageFront = null;
	private Bitmap imageBack = null;
	
	/**
	 * Holds the latest recognition result from onActivityResult. getResultIDCard reads this field
	 * rather than its own idCard parameter.
	 */
	private IDCard idcard;
	
	/**
	 * Sent to the scanner as its scan rectangle offset. initView sets it to 0 and nothing changes
	 * it.
	 */
	private int scanRectOffset;
	private Authentication1 authentication1;
	private MainAct mainActivity;
	private TextView mTextShowFront;
	private TextView mTextShowBack;
	private Button btn_cardnext;
	private Button bt_back;

	/**
	 * Static, so it holds the value from whichever instance last ran initView. It is the app's
	 * private files directory, to which IntoCard appends the card image file name.
	 */
	private static String resourcePath=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authentication1);
		initView();
	}
	private void IntoCard(){
		String cardname = tvName.getText().toString();
		String cardno = tvNumber.getText().toString();
		
		// The tag, not the displayed drawable, marks that a scan succeeded. Only getResultIDCard
		// sets it, so an unscanned screen stops here with a prompt.
		Bitmap bitmapCard = (Bitmap) idcardImageView.getTag();
		if(bitmapCard==null){
			Toast.makeText(this, "请扫描身份证信息", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// A failed write is only logged, so Authentication2 still starts even when the image could
		// not be saved.
		try {
			ConvertUtil.Bitmap2File(bitmapCard, resourcePath+Authentication3.cardImage);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(Authentication1.this,Authentication2.class);
		intent.putExtra("cardName", cardname);
		intent.putExtra("cardNo", cardno);
		startActivity(intent);
		// Finishing removes this screen. Authentication2's back button starts a new instance of
		// it.
		finish();
	}
	private void initView() {
		// Must run before IntoCard, which builds its output path from resourcePath.
		resourcePath = getFilesDir().getPath();
		authentication1 =this;
		btn_cardnext = (Button) findViewById(R.id.btn_cardnext);
		btn_cardnext.setOnClickListener(this);
		bt_back = (Button) findViewById(R.id.btn_back_card);
		bt_back.setOnClickListener(this);
		tvName = (EditText) findViewById(R.id.tv_name);
		tvNumber = (TextView) findViewById(R.id.tv_number);

		idcardImageView = (ImageView) findViewById(R.id.iv_facade);
		idcardImageName = (ImageView) findViewById(R.id.img_name);

		scanRectOffset = 0;
		
		String reg = this.getIntent().getStringExtra("reg");

		OnClickListener scanClickListener = new OnClickListener() {
			public void onClick(View view) {
				
				Intent intent = new Intent(authentication1, IDCardBothActivity.class);
				doubleSide = true;
				intent.putExtra("com.sensetime.card.backDrawable", R.drawable.scan_back);
				intent.putExtra("com.sensetime.idcard.recognizeMode", Mode.FRONT);
				intent.putExtra("com.sensetime.card.scanTips", "请将身份证正面放入扫描框内");
				intent.putExtra("com.sensetime.card.rectifiedImageFront", true);
				only_name_id = false;
				
				// This second intent is the one started. It asks for a single-side scan, and
				// resetting doubleSide to false makes onActivityResult pick the one rectified
				// image by the side the recognizer returns.
				Intent intent2 = new Intent(authentication1,IDCardActivity.class);
				doubleSide = false;
				intent2.putExtra("com.sensetime.card.backDrawable", R.drawable.scan_back);
				// The listener is attached only to idcardImageView, so this branch always applies
				// and requests the front side with face detection.
				if (view == idcardImageView) {
					intent2.putExtra("com.sensetime.idcard.recognizeMode", Mode.FRONT);
					intent2.putExtra("com.sensetime.idcard.face", true);
					intent2.putExtra("com.sensetime.card.scanTips", "请将身份证正面放入扫描框内");
					only_name_id = false;
				}
				intent2.putExtra("com.sensetime.card.orientation", Configuration.ORIENTATION_PORTRAIT);
				intent2.putExtra("com.sensetime.card.rectifiedImage", true);
				intent2.putExtra("com.sensetime.card.scanRectOffset", scanRectOffset);
				// Request code 1 is not checked on return. onActivityResult switches on the result
				// code alone.
				startActivityForResult(intent2, 1);
			}
		};

		idcardImageView.setOnClickListener(scanClickListener);
	}

	/**
	 * Picks the bitmap for the given side (front image for FRONT, back image for BACK, null
	 * otherwise), shows it, and stores it as the tag IntoCard checks. It then fills the text
	 * fields from the idcard field. The doubleSide and idCard parameters are not read.
	 */
	public void getResultIDCard(IDCard idCard, boolean doubleSide, Side side, Bitmap faImage, Bitmap baImage) {

		Bitmap idcardImage = null;
		if (side == Side.FRONT) {
			idcardImage = faImage;
		} else if (side == Side.BACK) {
			idcardImage = baImage;
		}

		if (idcardImageView == null) {
			Toast.makeText(this, "身份证资料不能为空", Toast.LENGTH_SHORT).show();
		}
		idcardImageView.setImageBitmap(idcardImage);
		idcardImageView.setTag(idcardImage);

		if (idcard == null) {
			Toast.makeText(this, "身份证识别结果出现异常", Toast.LENGTH_SHORT).show();
		} else {
			if (side == Side.FRONT) {
				Toast.makeText(authentication1, "扫描成功", Toast.LENGTH_LONG).show();
				if (only_name_id) {
					idcardImageName.setVisibility(View.VISIBLE);

					Rect rect = idcard.getImgName();
					// Crops only when right and bottom lie strictly inside the bitmap, since
					// createBitmap throws for an area past the edge. For example, left 100, top
					// 50, right 400, bottom 120 gives a 300 by 70 pixel crop.
					if ((rect != null) && (rect.right < idcardImage.getWidth()) && (rect.bottom < idcardImage.getHeight())) {
                        Bitmap img_name = Bitmap.createBitmap(idcardImage, rect.left,
                                rect.top, rect.right - rect.left, rect.bottom - rect.top);

                        idcardImageName.setImageBitmap(img_name);
					}
					tvName.setText(idcard.getStrName());
				} else {
					// With only_name_id false, every front scan takes this branch and fills both
					// the name and the ID number.
					idcardImageName.setVisibility(View.GONE);
					tvName.setText(idcard.getStrName());
					tvNumber.setText(idcard.getStrID());
				}
			} else if (side == Side.BACK) {
				idcardImageName.setVisibility(View.GONE);
				// A back scan puts the issuing authority into the name field and leaves the number
				// field as it was.
				tvName.setText(idcard.getStrAuthority());
			} else {
				Toast.makeText(this, "身份证识别结果出现异常", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * startActivityForResult返回执行函数
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

        byte[] faceImageResult = null;
        // Result codes: 0 is cancellation, 1 carries a scan result, and 2 to 4 are scanner
        // failures shown as toasts. RESULT_OK (-1) has no case here and falls to the default.
        switch (resultCode) {
            case RESULT_CANCELED:
                Toast.makeText(this, "扫描被取消", Toast.LENGTH_SHORT).show();
                break;

            case 1:

                // Cleared first so images from an earlier scan cannot carry over into this result.
                imageFront = null;
                imageBack = null;
                byte[] backImageResult = null;
                // Any exception while reading the extras is swallowed, keeping whatever image
                // bytes were read before it.
                try {
                    idcard = data.getParcelableExtra("com.sensetime.card.scanResult");

                    if (doubleSide) {
                        faceImageResult = data.getByteArrayExtra("com.sensetime.card.rectifiedImageFront");
                        backImageResult = data.getByteArrayExtra("com.sensetime.card.rectifiedImage");
                    } else {
                        // In single-side mode the one rectified image belongs to whichever side
                        // the recognizer reports.
                        if (idcard.getSide() == IDCard.Side.FRONT) {
                            faceImageResult = data.getByteArrayExtra("com.sensetime.card.rectifiedImage");
                            backImageResult = null;
                        } else if (idcard.getSide() == IDCard.Side.BACK) {
                            backImageResult = data.getByteArrayExtra("com.sensetime.card.rectifiedImage");
                        } else {
                            backImageResult = null;
                        }
                    }
                } catch (Exception e) {
                    backImageResult = null;
                }

                // 把二进制数组解码成Bitmap
                if (faceImageResult != null) {
                    imageFront = BitmapFactory.decodeByteArray(faceImageResult, 0, faceImageResult.length);
                }
                if (backImageResult != null) {
                    imageBack = BitmapFactory.decodeByteArray(backImageResult, 0, backImageResult.length);
                }

                if (idcard == null) {
                    Toast.makeText(this, "身份证识别结果出现异常", Toast.LENGTH_SHORT).show();
                } else {

                    // A scan started from this screen leaves doubleSide false, so the single-side
                    // branch below is the one taken.
                    if (doubleSide) {

                        getResultIDCard(idcard, doubleSide, Side.FRONT, imageFront, imageBack);

                        mTextShowFront.setTextColor(getResources().getColor(R.color.text_gray));
                        mTextShowBack.setTextColor(Color.BLACK);
                    } else {
                        // A result whose side is neither FRONT nor BACK updates no view.
                        if (idcard.getSide() == Side.FRONT) {
                            getResultIDCard(idcard, false, Side.FRONT, imageFront, imageBack);
                        } else if (idcard.getSide() == Side.BACK) {
                            getResultIDCard(idcard, false, Side.BACK, imageFront, imageBack);
                        }
                    }
                }
                break;
            case 2:
                // 摄像头不可用，或用户拒绝授权使用
                Toast.makeText(this, "摄像头不可用，或用户拒绝授权使用", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                // 算法SDK初始化失败：可能是模型路径错误，SDK权限过期，包名绑定错误
                Toast.makeText(this, "算法SDK初始化失败：可能是模型路径错误，SDK权限过期，包名绑定错误", Toast.LENGTH_SHORT).show();
                break;
            case 4:
                // API账户验证错误：请检查网络以及您的API ID和API Secret信息
                Toast.makeText(this, "API账户验证错误：请检查网络以及您的API ID和API Secret信息", Toast.LENGTH_SHORT).show();
                break;
            default:
                // 未知结果
                Toast.makeText(this, "未知结果", Toast.LENGTH_SHORT).show();
                break;
        }
    }
	
	@Override
	public void onClick(View v) {
		String reg = this.getIntent().getStringExtra("reg");
		switch (v.getId()) {
		case R.id.btn_cardnext:
			IntoCard();
			break;
		case R.id.btn_back_card:
			// With reg "T" a fresh MainAct is started before finishing; otherwise the activity
			// just finishes.
			if("T".equals(reg)){
				Intent intent = new Intent(this,MainAct.class);
				startActivity(intent);
				this.finish();
			}else{
				this.finish();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key repeats the back button's reg logic and returns true, so the
		// default back handling does not also run.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			String reg = this.getIntent().getStringExtra("reg");
			if("T".equals(reg)){
				Intent intent = new Intent(this,MainAct.class);
				startActivity(intent);
				this.finish();
			}else{
				this.finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
