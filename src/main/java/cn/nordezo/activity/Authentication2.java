/*
 * Handles the bank-card step. Tapping the card image launches the bank-card scanner.
 * onActivityResult accepts a result only if the recognised bank name appears in the bank_name
 * resource array; it then shows a mutable copy of the rectified image, also stored as the view's
 * tag, and fills the bank name and number. IntoBank checks the tag and the number, looks up the
 * bank code at the same index in bank_code, writes the image under the files directory, and starts
 * Authentication3. It forwards the card name and number received from Authentication1 along with
 * the bank details.
 */
package cn.nordezo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.nordezo.R;
import cn.nordezo.util.ConvertUtil;

import com.sensetime.bankcard.BankCard;
import com.sensetime.bankcard.BankCardActivity;

import java.io.IOException;

public class Authentication2 extends Activity implements OnClickListener {

    private ImageView bankcardImageView;
    private EditText cardNumberTextView;
    private TextView bankNameTextView;
    
    /**
     * Assigned only in IntoBank, from the bank_code array.
     */
    private String bankCode;

    private int scanRectOffset;
    private Authentication2 authentication2;
    private Button bt_next;
	private Button bt_back;
	/**
	 * An instance field, unlike the static one in Authentication1. initView sets it.
	 */
	private String resourcePath=null;

    @Override
    @SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authentication2);
		initView();
	}
    
    private void IntoBank(){
    	String bankName = bankNameTextView.getText().toString();

    	String bankNo = cardNumberTextView.getText().toString();

    	// The tag is set only after a scan of a supported bank, so it gates moving on.
    	Bitmap bitmapBank = (Bitmap) bankcardImageView.getTag();
		if(bitmapBank==null){
			Toast.makeText(this, "请扫描银行卡信息", Toast.LENGTH_SHORT).show();
			return;
		}

		// Null or empty numbers are rejected, and anything shorter than 9 characters counts as
		// malformed: "12345678" (8) fails while "123456789" passes. The field is editable, so the
		// check runs here rather than trusting the scan.
		if(!(bankNo==null || "".equals(bankNo))){
			if(bankNo.length()<9){
				Toast.makeText(this, "银行卡号格式不正确", Toast.LENGTH_SHORT).show();
				return;
			}
		}else{
			Toast.makeText(this, "银行卡号不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// bank_code and bank_name are read by the same index, so the two arrays must keep the same
		// order and length.
		String[] bankCodes = getResources().getStringArray(R.array.bank_code);
		bankCode = bankCodes[getBankCodeIndex(bankName)];
		Intent intent = new Intent(this,Authentication3.class);
		// Extras from Authentication1 are passed on unchanged so Authentication3 receives both
		// card and bank details.
		intent.putExtra("cardName", getIntent().getStringExtra("cardName"));
   		intent.putExtra("cardNo", getIntent().getStringExtra("cardNo"));
    	intent.putExtra("bankName", bankName);
    	intent.putExtra("bankNo", bankNo);
    	intent.putExtra("bankCode", bankCode);
    	
    	// As in Authentication1, a failed write is only logged and the next screen still starts.
    	try {
    		ConvertUtil.Bitmap2File(bitmapBank, resourcePath+Authentication3.bankImage);
		} catch (IOException e) {
			e.printStackTrace();
		}
    	
    	startActivity(intent);
    	this.finish();
    }

    /**
     * Linear exact-match search over bank_name that returns the first matching index. It returns
     * -1 when no entry equals bankName exactly; case and whitespace count.
     */
    private int getBankCodeIndex(String bankName) {
    	String[] bankNames = getResources().getStringArray(R.array.bank_name);
		for(int i=0;i<bankNames.length;i++){
			if(bankNames[i].equals(bankName))
				return i;
		}
		return -1;
	}
	private void initView() {
    	resourcePath = getFilesDir().getPath();
    	authentication2 =this;
    	bt_next = (Button) findViewById(R.id.btn_bank_next);
        bt_next.setOnClickListener(this);
    	bt_back = (Button) findViewById(R.id.btn_back_bank);
        bt_back.setOnClickListener(this);
        // Sent to the scanner as its scan rectangle offset and always 0 here.
        scanRectOffset = 0;
        cardNumberTextView = (EditText) findViewById(R.id.card_number);
        bankNameTextView = (TextView) findViewById(R.id.bank_name);

        bankcardImageView = (ImageView) findViewById(R.id.card_image);

        OnClickListener scanClickListener = new OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(authentication2, BankCardActivity.class);
                intent.putExtra("com.sensetime.card.backDrawable", R.drawable.scan_back);
                intent.putExtra("com.sensetime.card.rectifiedImage", true);

                // The listener is attached only to bankcardImageView, so the portrait orientation
                // and offset extras are always added.
                if (view == bankcardImageView) {
                    intent.putExtra("com.sensetime.card.orientation", Configuration.ORIENTATION_PORTRAIT);
                    intent.putExtra("com.sensetime.card.scanRectOffset", scanRectOffset);
                }
                intent.putExtra("com.sensetime.card.scanTips", "请将银行卡正面放入扫描框内");
                startActivityForResult(intent, 1);
            }
        };

        bankcardImageView.setOnClickListener(scanClickListener);
    }

    /**
     * startActivityForResult返回执行函数
     */
    @Override
    @SuppressLint("InlinedApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Switches on the result code only. Code 1 carries the scan data; -1 and 0 only show
        // toasts, and 2 to 4 are scanner failures. The request code is not checked.
        switch (resultCode) {
	        // RESULT_OK only shows a toast; scan data is read only for code 1.
	        case RESULT_OK:
                Toast.makeText(authentication2, "扫描成功", Toast.LENGTH_LONG).show();
	        	break;
            case RESULT_CANCELED:// 取消扫描
                Toast.makeText(authentication2, "扫描被取消", Toast.LENGTH_LONG).show();
                break;
	        case 1: {

                    BankCard card = data.getParcelableExtra("com.sensetime.card.scanResult");
                    byte[] rectImage = data.getByteArrayExtra("com.sensetime.card.rectifiedImage");
                    // Both the parsed card and the rectified image bytes are needed. Without
                    // either, the method returns before touching any view.
                    if (card == null || rectImage == null) {
                        Toast.makeText(authentication2, "银行卡识别结果出现异常", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // A blank bank name, or one not found in bank_name, counts as unsupported. A
                    // dialog is shown and the previous name, number, image and tag stay as they
                    // were.
                    if (card.getBankName().equals("") || getBankCodeIndex(card.getBankName()) == -1) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(authentication2, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        builder.setTitle("暂不支持此银行卡");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else {
                        Toast.makeText(authentication2, "扫描成功", Toast.LENGTH_LONG).show();

                        bankNameTextView.setText(card.getBankName());
                        Bitmap rectImg = BitmapFactory.decodeByteArray(rectImage, 0, rectImage.length);
                        // A decoded bitmap can report a null config. ARGB_8888 is then used so
                        // copy gets a concrete config, and the true flag makes the copy mutable.
                        Bitmap.Config config = rectImg.getConfig();
                        if (config == null) {
                            config = Bitmap.Config.ARGB_8888;
                        }
                        Bitmap cardImg = rectImg.copy(config, true);
                        bankcardImageView.setImageBitmap(cardImg);
                        bankcardImageView.setTag(cardImg);

                        // 卡号按每4位一组拼接
                        StringBuffer sb = new StringBuffer();
                        int length = 0;
                        // Counts 4-character groups, rounded up. A 19-digit number gives 19/4+1 =
                        // 5 groups, the last covering characters 16 to 19; a 16-digit number gives
                        // exactly 4; an empty number gives 0, so the field ends up empty.
                        if(card.getNumber().length()%4 == 0) {
                        	length = card.getNumber().length()/4;
                        }else {
                        	length = card.getNumber().length()/4+1;
                        }
                        for(int i = 0; i < length; i++) {
                        	// The final group runs to the end of the string, so a short last group
                        	// of 1 to 3 characters does not overrun.
                        	if(i == length-1){
                            	sb.append(card.getNumber().substring(i*4, card.getNumber().length()));
							}else {
								sb.append(card.getNumber().substring(i*4, i*4+4));
							}
                        }
                        cardNumberTextView.setText(sb.toString());
                    }
                    break;
                }
                case 2:
                    // 摄像头不可用，或用户拒绝授权使用
                    Toast.makeText(authentication2, "摄像头不可用，或用户拒绝授权使用", Toast.LENGTH_LONG).show();
                    break;
                case 3:
                    // 算法SDK初始化失败：可能是模型路径错误，SDK权限过期，包名绑定错误
                    Toast.makeText(authentication2, "算法SDK初始化失败：可能是模型路径错误，SDK权限过期，包名绑定错误", Toast.LENGTH_LONG).show();
                    break;
                case 4:
                    // API账户验证错误：请检查网络以及您的API ID和API Secret信息
                    Toast.makeText(authentication2, "API账户验证错误：请检查网络以及您的API ID和API Secret信息", Toast.LENGTH_LONG).show();
                    break;
                default:
                    // 未知结果
                    Toast.makeText(authentication2, "未知结果", Toast.LENGTH_LONG).show();
                    break;
            }


    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bank_next:
			IntoBank();
			break;
		case R.id.btn_back_bank:
			// Back always starts a new Authentication1, since that screen finished itself before
			// opening this one. No reg extra is passed, so its own back button will just finish.
			Intent intent = new Intent(authentication2, Authentication1.class);
			startActivity(intent);
			this.finish();
			break;
		default:
			break;
		}
	}
}
