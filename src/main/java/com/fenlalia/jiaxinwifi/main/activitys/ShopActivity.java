/*
 * Lists goods in five expandable groups and takes a tapped item through ordering and payment.
 * Goods come from the local store via DBUtil; when it is empty, listRequest fetches them and
 * listHandler rebuilds the groups. Tapping an item opens a dialog to pick Alipay, UnionPay or
 * points; the choice sets paymethod, netRequest creates the order, and orderPay branches on
 * paymethod. Alipay results return through mHandler, UnionPay results through onActivityResult,
 * and points payment finishes at once. A success refreshes the stored user, while a failure
 * cancels the order whose id orderPay saved in oID.
 */
package com.fenlalia.jiaxinwifi.main.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.app.sdk.AliPay;
import com.baidu.mobstat.StatService;
import com.fenlalia.jiaxinwifi.alipay.Result;
import com.fenlalia.jiaxinwifi.alipay.alipayUtil;
import com.fenlalia.jiaxinwifi.analytics.BdAnalytics;
import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.activitys.base.BaseActivity;
import com.fenlalia.jiaxinwifi.main.adapter.GoodsListAdapter;
import com.fenlalia.jiaxinwifi.main.bean.Goods;
import com.fenlalia.jiaxinwifi.main.bean.OrderDetail;
import com.fenlalia.jiaxinwifi.main.bean.User;
import com.fenlalia.jiaxinwifi.main.db.DBUtil;
import com.fenlalia.jiaxinwifi.main.log.Log;
import com.fenlalia.jiaxinwifi.main.net.HttpCallBack;
import com.fenlalia.jiaxinwifi.main.net.HttpController;
import com.fenlalia.jiaxinwifi.main.net.JsonUtils;
import com.fenlalia.jiaxinwifi.main.net.ParametersUtils;
import com.fenlalia.jiaxinwifi.main.utils.Constants;
import com.fenlalia.jiaxinwifi.main.utils.DialogUtils;
import com.unionpay.UPPayAssistEx;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class ShopActivity extends BaseActivity implements
		ExpandableListView.OnChildClickListener {
	/**
	 * Payment codes stored in paymethod and passed to ParametersUtils.getAddOrderParam; -1 means
	 * no method chosen yet.
	 */
	private static final int ZFB = 1;
	private static final int YL = 2;
	private static final int JF = 3;
	private View null_layout;
	private ExpandableListView listView = null;
	private GoodsListAdapter listAdapter = null;
	private List<String> group;
	/**
	 * One goods list per entry in group, in the same order; the adapter holds both lists, so they
	 * are refilled in place rather than replaced.
	 */
	private List<List<Goods>> child;
	private int paymethod = -1;
	private String tradeNumber = "";
	/**
	 * Static, so it keeps the id of the last order set by orderPay across instances of this
	 * activity; cancelanOrder sends whatever id it holds.
	 */
	private static String oID ="";

	/**
	 * Message 0 is sent by listRequest after the goods list is fetched; the handler re-reads goods
	 * through DBUtil and toggles between the empty layout and the list the same way onResume does.
	 */
	@SuppressLint("HandlerLeak")
	private Handler listHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				List<Goods> goodsList = DBUtil.queryGoodsList(mContext);
				if (goodsList.size() == 0) {
					null_layout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} else {
					null_layout.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					updateList(goodsList);
					listAdapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Created on the main thread together with the activity, so the message from the Alipay worker
	 * thread is handled on the UI thread, where the dialog can be shown.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Result result = new Result((String) msg.obj);
			switch (msg.what) {
			case 1:
				// The Alipay thread sends what 1. A finished payment refreshes the account before
				// the parsed result is shown; a failed or cancelled one cancels the order, and one
				// still in process is left as it is.
				String text = result.parseResult();
				if (text.equals("支付成功")) {
					getAccountInfo();
				} else if (!text.equals("正在处理中")) {
					cancelanOrder();
				}
				DialogUtils.show_oneButton_dialog(mContext, mContext
						.getString(R.string.tips), result.parseResult(),
						mContext
								.getString(R.string.sure),
						new DialogUtils.BtnClick_callback() {

							@Override
							public void onBtn2Click() {
							}

							@Override
							public void onBtn1Click(String string) {
							}
						});

				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_activity_layout);
		setTitle();
		initView();
	}

	/**
	 * Each resume re-reads goods from the local store; only an empty store triggers a network
	 * fetch, which later refreshes the list through listHandler.
	 */
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		List<Goods> goodsList = DBUtil.queryGoodsList(mContext);
		if (goodsList.size() == 0) {
			null_layout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			listRequest();
		} else {
			null_layout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			updateList(goodsList);
			listAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	private void setTitle() {
		TextView title = (TextView) findViewById(R.id.title_layout)
				.findViewById(R.id.title_text);
		title.setText(getString(R.string.find_text3));
		title.setOnClickListener(new Back());
		findViewById(R.id.title_layout).findViewById(R.id.back_btn)
				.setOnClickListener(new Back());
	}

	private void initView() {
		null_layout = findViewById(R.id.shop_null_layout);
		listView = (ExpandableListView) findViewById(R.id.shop_listview);
		// initList must run before the adapter is built, because the adapter receives the group
		// and child lists created there.
		initList();
		listAdapter = new GoodsListAdapter(mContext, group, child);
		listView.setAdapter(listAdapter);
		listView.setOnChildClickListener(this);
	}

	/**
	 * Five group keys "0" to "4"; updateList always adds exactly five child lists to match them.
	 */
	private void initList() {
		child = new ArrayList<List<Goods>>();
		group = new ArrayList<String>();
		group.add("0");
		group.add("1");
		group.add("2");
		group.add("3");
		group.add("4");
	}

	/**
	 * Sorts goods by purType into the group lists; e.g. types "1", "1", "3" give sizes 0, 2, 0, 1,
	 * 0. Types outside "0" to "3" are dropped, and the fifth list stays empty but is still added
	 * so that child keeps one entry per group. A null purType throws NullPointerException.
	 * Clearing and refilling child keeps the adapter's reference valid.
	 */
	private void updateList(List<Goods> goodsList) {
		child.clear();
		List<Goods> aList0 = new ArrayList<Goods>();
		List<Goods> aList1 = new ArrayList<Goods>();
		List<Goods> aList2 = new ArrayList<Goods>();
		List<Goods> aList3 = new ArrayList<Goods>();
		List<Goods> aList4 = new ArrayList<Goods>();
		for (int i = 0; i < goodsList.size(); i++) {
			Goods good = goodsList.get(i);
			String type = good.getPurType();
			if (type.equals("0")) {
				aList0.add(good);
			} else if (type.equals("1")) {
				aList1.add(good);
			} else if (type.equals("2")) {
				aList2.add(good);
			} else if (type.equals("3")) {
				aList3.add(good);
			}
		}
		child.add(aList0);
		child.add(aList1);
		child.add(aList2);
		child.add(aList3);
		child.add(aList4);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Resetting paymethod means a dialog closed without a choice leaves no earlier method
		// behind.
		paymethod = -1;
		View layout = LayoutInflater.from(mContext).inflate(
				R.layout.pop_paytype_layout, null);
		final Goods good = child.get(groupPosition).get(childPosition);
		final User user = DBUtil.queryUser(mContext);
		StatService.onEvent(mContext, BdAnalytics.TOPUP, BdAnalytics.START+good.getName(), 1);
		
		// Each payment button dismisses the dialog, records the method and starts order creation
		// for this item; the close image only dismisses the dialog.
		View.OnClickListener click = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.dialog_zfb_btn:
					DialogUtils.dismiss_dialog();
					paymethod = ZFB;
					netRequest(good);
					StatService.onEvent(mContext, BdAnalytics.TOPUP, BdAnalytics.ZFB+good.getName(), 1);	

					break;
				case R.id.dialog_yl_btn:
					DialogUtils.dismiss_dialog();
					paymethod = YL;
					netRequest(good);
					StatService.onEvent(mContext, BdAnalytics.TOPUP, BdAnalytics.YL+good.getName(), 1);
					break;
				case R.id.dialog_delete_img:
					DialogUtils.dismiss_dialog();
					break;
				case R.id.dialog_jifen_btn:
					DialogUtils.dismiss_dialog();
					paymethod = JF;
					netRequest(good);
					StatService.onEvent(mContext, BdAnalytics.TOPUP, BdAnalytics.JF+good.getName(), 1);
					break;
				default:
					break;
				}
			}
		};
		TextView title = (TextView) layout.findViewById(R.id.dialog_title_text);
		title.setText(good.getName());
		TextView context = (TextView) layout
				.findViewById(R.id.dialog_context_text);
		context.setText(good.getDesp());
		TextView consume = (TextView) layout
				.findViewById(R.id.dialog_consume_text);
		consume.setText("\uffe5" + good.getConsume());
		// Points payment is offered only outside group 0. The points button works only when the
		// user's points, parsed from a string, reach the item's score; otherwise it gets no
		// listener and grey text. E.g. 120 points against a score of 100 enables it.
		if (groupPosition != 0) {
			layout.findViewById(R.id.dialog_jifen_layout).setVisibility(
					View.VISIBLE);
			layout.findViewById(R.id.dialog_jifen_layout2).setVisibility(
					View.VISIBLE);
			TextView jifen_text = (TextView) layout
					.findViewById(R.id.dialog_jifen_text);
			jifen_text.setText(new StringBuilder().append(good.getScore())
					.toString());
			final Button jf_btn = (Button) layout
					.findViewById(R.id.dialog_jifen_btn);
			if (Integer.parseInt(user.getUserJifen()) >= good.getScore()) {
				layout.findViewById(R.id.dialog_jifen_insufficient)
						.setVisibility(View.GONE);
				jf_btn.setOnClickListener(click);
				jf_btn.setTextColor(mContext.getResources().getColor(R.color.c2e2e2e));
			} else {
				layout.findViewById(R.id.dialog_jifen_insufficient)
						.setVisibility(View.VISIBLE);
				jf_btn.setOnClickListener(null);
				jf_btn.setTextColor(mContext.getResources().getColor(R.color.cb2b2b2));
			}

		} else {
			layout.findViewById(R.id.dialog_jifen_layout).setVisibility(
					View.GONE);
			layout.findViewById(R.id.dialog_jifen_layout2).setVisibility(
					View.GONE);
		}
		layout.findViewById(R.id.dialog_zfb_btn).setOnClickListener(click);
		layout.findViewById(R.id.dialog_yl_btn).setOnClickListener(click);
		layout.findViewById(R.id.dialog_delete_img).setOnClickListener(click);
		DialogUtils.show_view_dialog(mContext, layout, true);

		// Returning false reports the click as not consumed.
		return false;
	}

	private void listRequest() {
		// The goods list request carries no parameters; failures are ignored, so the empty layout
		// stays visible.
		HttpController.getInstance().exe(null, Constants.GOODS_LIST_INTERFACE,
				new HttpCallBack() {

					@Override
					public void onSuccess(String response) {
						JsonUtils.getGoodsList(response,mContext);
						listHandler.sendEmptyMessage(0);
					}

					@Override
					public void onFail(String response) {
					}
				});
	}

	/**
	 * Shows a loading dialog that both callbacks dismiss. On success the order response goes to
	 * orderPay; on failure a toast shows the generic error for an empty response, or otherwise the
	 * ServerCodeMap entry keyed by the response.
	 */
	private void netRequest(Goods good) {
		DialogUtils.show_loading_dialog(mContext);
		User user = DBUtil.queryUser(mContext);
		ArrayList<NameValuePair> parameters = ParametersUtils
				.getAddOrderParam(user.getUserId(), user.getUserName(), good,
						paymethod);
		HttpController.getInstance().exe(parameters,
				Constants.ORDER_INTERFACE, new HttpCallBack() {

					@Override
					public void onSuccess(String response) {
						DialogUtils.dismiss_dialog();
						orderPay(response);
					}

					@Override
					public void onFail(String response) {
						DialogUtils.dismiss_dialog();
						if(response.equals("")){
							Toast.makeText(mContext, R.string.request_exception, Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(mContext, Constants.ServerCodeMap.get(response), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Cancels the order whose id is held in oID; the server's answer is not checked.
	 */
	public void cancelanOrder() {

		ArrayList<NameValuePair> parameters = ParametersUtils
				.getCancelOrderParam(oID);
		HttpController.getInstance().exe(parameters,
				Constants.ORDER_CANCLE_INTERFACE, new HttpCallBack() {

					@Override
					public void onSuccess(String response) {
					}

					@Override
					public void onFail(String response) {
					}
				});

	}

	/**
	 * Fetches the account by user name and stores it. The stored name and password are copied onto
	 * the parsed user so the saved record keeps them.
	 */
	public void getAccountInfo() {
		StatService.onEvent(mContext, BdAnalytics.TOPUP, BdAnalytics.TOPUP_SUCCESS, 1);
		final User user = DBUtil.queryUser(mContext);
		ArrayList<NameValuePair> parameters = ParametersUtils
				.getAccountInfoParam(user.getUserName());
		HttpController.getInstance().exe(parameters,
				Constants.ACCOUNT_INFO, new HttpCallBack() {

					@Override
					public void onSuccess(String response) {
						User newUser = JsonUtils
								.getUser(response,mContext);
						newUser.setUserName(user.getUserName());
						newUser.setPassWord(user.getPassWord());
						DBUtil.addUser(mContext, newUser);
					}

					@Override
					public void onFail(String response) {
					}
				});

	}

	private void orderPay(String response) {
		OrderDetail od = JsonUtils.getOrderDetail(response);
		// oID is set before branching, so a cancelanOrder call from any later path refers to this
		// order.
		oID = od.getOrderId();
		switch (paymethod) {
		case ZFB:
			// Alipay needs a non-empty order id; without one nothing happens and no message is
			// shown.
			if (od.getOrderId() != null && !"".equals(od.getOrderId())) {
												
				try {
					final String orderInfo = alipayUtil.getOrderInfo(od);
					// pay is called off the UI thread, and the string it returns is posted to
					// mHandler as what 1 so it is parsed and shown on the UI thread.
					Thread payThread = new Thread() {
						public void run() {

							// 构造AliPay对象
							AliPay alipay = new AliPay(mContext, mHandler);
							// 调用pay方法
							String result = alipay.pay(orderInfo);
							Log.i("ZFB", "result = " + result);

							Message msg = new Message();
							msg.what = 1;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}
					};
					payThread.start();
				} catch (Exception ex) {
					ex.printStackTrace();
					Toast.makeText(mContext, R.string.remote_call_failed,
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case YL:

			try {
				// The serial number from the order response is passed to the UnionPay plugin; the
				// payment outcome comes back through onActivityResult.
				tradeNumber = od.getUpmpSerialNumber();
				String serverMode = "00";
				int rspCode = UPPayAssistEx.startPay(mContext, null, null,
						tradeNumber, serverMode);
				// the UnionPay plugin is missing or outdated: cancel the order and offer installation
				if (rspCode == 2 || rspCode == 1 || rspCode == -1) {
					cancelanOrder();
					showInstallDialog();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mContext,
						Constants.ServerCodeMap.get("103001"),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case JF:
			
			// Points payment completes with the order request itself. Its response is parsed as
			// the updated user, which keeps the stored name and password and is saved before the
			// success dialog appears.
			StatService.onEvent(mContext, BdAnalytics.TOPUP, BdAnalytics.TOPUP_SUCCESS, 1);
			
			User user = DBUtil.queryUser(mContext);
			User newUser = JsonUtils.getUser(response,mContext);
			newUser.setUserName(user.getUserName());
			newUser.setPassWord(user.getPassWord());
			DBUtil.addUser(mContext, newUser);
			
			DialogUtils.show_oneButton_dialog(mContext, mContext
					.getString(R.string.tips), mContext
					.getString(R.string.recharge_success_of_jifen), mContext
					.getString(R.string.sure), new DialogUtils.BtnClick_callback() {
				
				@Override
				public void onBtn2Click() {
				}
				
				@Override
				public void onBtn1Click(String string) {
				}
			});
			
			break;
		default:
			break;
		}

	}

	/**
	 * Button 1 copies the bundled UnionPay plugin APK from assets into the cache directory, makes
	 * it readable by other apps with chmod 644, and opens it in the package installer through a
	 * file URI; button 2 does nothing.
	 */
	private void showInstallDialog() {
		String title = getString(R.string.tips);
		String text = getString(R.string.recharge_install_yinlian_tools);
		String button_text1 = getString(R.string.sure);
		String button_text2 = getString(R.string.cancel);

		DialogUtils.show_twoButton_dialog(mContext, title, text, button_text1,
				button_text2, new DialogUtils.BtnClick_callback() {

					@Override
					public void onBtn2Click() {
					}

					@Override
					public void onBtn1Click(String string) {
						File cacheDir = mContext.getCacheDir();
						String cachePath = cacheDir.getAbsolutePath()
								+ "/yinlian.apk";
						retrieveApkFromAssets(mContext, "UPPayPluginEx.apk",
								cachePath);
						try {
							String command = "chmod 644 " + cachePath;
							Runtime runtime = Runtime.getRuntime();
							runtime.exec(command);
						} catch (IOException e) {
							e.printStackTrace();
						}
						final Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setDataAndType(Uri.parse("file://" + cachePath),
								"application/vnd.android.package-archive");
						startActivity(intent);
					}
				});

	}

	/**
	 * Copies an asset to path in 1024-byte chunks until read returns no more data. Returns true
	 * only after both streams are closed, and false on any IOException.
	 */
	public boolean retrieveApkFromAssets(Context context, String fileName,
			String path) {
		boolean bRet = false;
		Log.e("retrieveApkFromAssets", "start");
		try {

			InputStream is = context.getAssets().open(fileName);

			File file = new File(path);
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] temp = new byte[1024];
			int i = 0;
			while ((i = is.read(temp)) > 0) {
				fos.write(temp, 0, i);
			}
			fos.close();
			is.close();
			bRet = true;

		} catch (IOException e) {
			e.printStackTrace();
		}

		return bRet;

	}

	/**
	 * The UnionPay result arrives in the "pay_result" extra and is matched ignoring case.
	 * "success" refreshes the account; "fail", "cancel" and any other value cancel the order, and
	 * each case ends in a dialog. A null data intent shows nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		String msg = "";
		if(data!=null){
		 
	        String str = data.getExtras().getString("pay_result");
	        if(str.equalsIgnoreCase("success")){            	          	
	        	getAccountInfo();
	        	msg = getString(R.string.recharge_success_of_payment);
	        	
	        }else if(str.equalsIgnoreCase("fail")){
	        	msg = getString(R.string.recharge_paid_failed);
	        	cancelanOrder();
	        	
	        }else if(str.equalsIgnoreCase("cancel")){
	        	msg = getString(R.string.recharge_user_canceled_the_payment);
	        	cancelanOrder();
	        	
	        }else{
	        	msg = getString(R.string.recharge_payment_is_abnormal);
	        	cancelanOrder();
	        }
	        DialogUtils.show_oneButton_dialog(mContext, getString(R.string.tips), msg,
					getString(R.string.sure), new DialogUtils.BtnClick_callback() {

						@Override
						public void onBtn2Click() {
						}

						@Override
						public void onBtn1Click(String string) {
						}
					});
	    }
		
	}

}
