/*
 * Reads an NFC IC card off the UI thread, then routes the result on the UI thread: return the card
 * number, open the PIN dialog, or report a failure. onPreExecute gives the presenter a fresh
 * CardInfo, doInBackground fills it from the presenter's cardReader, and onPostExecute reads it
 * back together with the failed flag. The intent extra "ispay" chooses a plain read or a read tied
 * to the amount. With getCardNoMode set, the balance is skipped and the activity finishes with the
 * card number.
 */
package com.brivofen.nfc.readcard;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.common.support.common.util.ActivityHelper;
import com.melvomex.apdu.IcCardInfo;
import com.melvomex.apdu.TransactionResult;
import com.brivofen.nfc.config.CryptoKeys;
import com.brivofen.nfc.model.CardInfo;
import com.brivofen.nfc.ui.BaseActivity;
import com.brivofen.nfc.ui.widget.PayPassDialog;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
class ReadCardTask extends AsyncTask {
	
	final NfcPayPresenter owner;			//容器

	/**
	 * Set only when the background read throws. It picks the branch in onPostExecute and is reset
	 * before each run.
	 */
	private boolean failed = false;
	
	/**
	 * 构造函数
	 * 
	 * @param presenter
	 */
	ReadCardTask(NfcPayPresenter presenter) {
		this.owner = presenter;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		failed = false;
		// A new CardInfo for each run keeps fields from an earlier card out of this read.
		this.owner.cardInfo = new CardInfo();
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			if (!owner.activity.getIntent().getExtras().getBoolean("ispay")) {
				IcCardInfo iCCardInfo = this.owner.cardReader.getDefaultCardInfo();
				this.owner.cardInfo.setCardNo(iCCardInfo.getCardNo());
				this.owner.cardInfo.setHolderName(iCCardInfo.getHolderName());
				this.owner.cardInfo.setExpiry(iCCardInfo.getExpiry());
				if (!owner.getCardNoMode) {
					this.owner.cardInfo.setBalance(iCCardInfo.getBalance());

				}
			} else {

				// In pay mode the reader gets the amount as a string, for example 12.5 becomes
				// "12.5".
				IcCardInfo iCCardInfo = this.owner.cardReader.getCardInfo(String.valueOf(this.owner.amount));
				this.owner.cardInfo.setCardNo(iCCardInfo.getCardNo());
				this.owner.cardInfo.setHolderName(iCCardInfo.getHolderName());
				this.owner.cardInfo.setExpiry(iCCardInfo.getExpiry());
				if (!owner.getCardNoMode) {
					this.owner.cardInfo.setBalance(iCCardInfo.getBalance());

				}
			}
			// Track 2, the IC number (PAN sequence) and the field data of the same read.
			TransactionResult read = this.owner.cardReader.getLastResult();
			this.owner.cardInfo.setTrack2(read.getTrack2());
			this.owner.cardInfo.setIcNumber(read.getPanSeq());
			this.owner.cardInfo.setDcData(read.getFieldData());

		} catch (Exception e) {
			// Any exception lands here, including the NullPointerException raised when the intent
			// has no extras. The task returns null either way, so failed is the only signal
			// onPostExecute has.
			failed = true;
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (!failed) {
			if (owner.getCardNoMode) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("isPay", owner.activity.getIntent().getExtras().getBoolean("ispay"));
				bundle.putBoolean("isGetCardNo", true);
				// The caller receives code 25, result "success" and a data string such as
				// {"cardNo":"6222001234567890"} through finishWithResult.
				bundle.putInt("code", 25);
				bundle.putString("result", "success");
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("cardNo", this.owner.cardInfo.getCardNo());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				bundle.putString("data", jsonObject.toString());
				ActivityHelper.finishWithResult(owner.activity, BaseActivity.RESULT_OK, bundle);
				owner.readyToRead = true;
			} else {
				// PIN entry starts when the caller gave no cardNo extra, gave an empty one, or
				// gave one equal to the card just read. Otherwise the user is asked for the card
				// ending in the expected four digits.
				if (!owner.activity.getIntent().getExtras().containsKey("cardNo") || TextUtils.isEmpty(owner.activity.getIntent().getExtras().getString("cardNo")) || owner.cardInfo.getCardNo().equals(owner.activity.getIntent().getExtras().getString("cardNo"))) {
					
					// 101: 进入输入密码状态
					owner.nfcHandler.sendEmptyMessage(101);
					
					// The dialog shows the card's last four digits. For 6222001234567890, which
					// has length 16, substring(12, 16) gives "7890".
					owner.passDialog = new PayPassDialog(owner.activity, owner.cardInfo.getCardNo().substring(owner.cardInfo.getCardNo().length()-4, owner.cardInfo.getCardNo().length()));	// new并设置context
					owner.passDialog.setKey(CryptoKeys.PIN_KEY);
					owner.passDialog.setOnCancelListener(new PassCancelListener(this));
					owner.passDialog.show(owner, Float.valueOf(owner.amount), owner.payMode);
				} else {
					owner.view.showToast("请使用尾号为" + owner.activity.getIntent().getExtras().getString("cardNo").substring((owner.activity.getIntent().getExtras().getString("cardNo").length() -4), owner.activity.getIntent().getExtras().getString("cardNo").length()) + "的银行卡刷卡");
					owner.readyToRead = false;
				}
			}
		} else {
			owner.showToast("读IC卡失败，请重新靠卡");
			owner.view.showHint("请重新刷卡");
			// 100: 读卡失败
			owner.nfcHandler.sendEmptyMessage(100);
			// The failure branch sets readyToRead to true, as the card-number branch does.
			owner.readyToRead = true;
		}
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
	}
}
