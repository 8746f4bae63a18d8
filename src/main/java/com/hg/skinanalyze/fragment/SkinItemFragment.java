/*
 * Shows one skin-test panel. The start button begins a measurement, and c_Data later receives the
 * sampled integer readings. If their mean is under 80 the batch is rejected; otherwise, once a
 * fade-in animation ends, the mean is turned into water, oil and elasticity percentages and a
 * summary text. Those percentages, the user id and the "face" position from the arguments are
 * posted to the suggestion service, whose reply fills advise and enables the advice button.
 * Through the static getInstance accessors of SkinTestActivity and MainActivity, the fragment
 * toggles selection and the is_dats flag around each measurement.
 */
package com.hg.skinanalyze.fragment;

import android.content.BroadcastReceiver;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hg.skinanalyze.R;
import com.hg.skinanalyze.activity.Article2Activity;
import com.hg.skinanalyze.activity.MainActivity;
import com.hg.skinanalyze.activity.SkinTestActivity;
import com.hg.skinanalyze.bean.Advise;
import com.hg.skinanalyze.config.App;
import com.hg.skinanalyze.config.InterfaceName;
import com.hg.skinanalyze.utils.IntentUtil;
import com.hg.skinanalyze.utils.SpUtil;
import com.hg.skinanalyze.utils.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.util.Vector;

import org.jsoup.helper.StringUtil;

/**
 * Handles the clicks of the knowledge link and the start, OK and advice buttons itself.
 */
public class SkinItemFragment extends Fragment implements
		View.OnClickListener{
	@ViewInject(R.id.test_knowledge)
	private TextView testKnowledge;
	@ViewInject(R.id.btn_test_start)
	private Button testStart;
	@ViewInject(R.id.btn_test_ing)
	private TextView testIng;
	@ViewInject(R.id.btn_ok)
	private Button btnOk;
	@ViewInject(R.id.btn_advice)
	private Button advice;
	@ViewInject(R.id.water)
	private TextView txtWater;
	@ViewInject(R.id.elasticity)
	private TextView txtElasticity;
	@ViewInject(R.id.oil)
	private TextView txtOil;
	@ViewInject(R.id.txt_result)
	private LinearLayout txtResult;
	@ViewInject(R.id.txt_divice)
	private TextView txtDivice;
	@ViewInject(R.id.txt_message)
	private TextView txt_message;
	/**
	 * Test position read from the "face" argument in onCreateView and sent along with the results.
	 */
	private String test_position;
	private BroadcastReceiver receiver;
	/**
	 * Running sum of the readings, used for the mean check in c_Data.
	 */
	private int sum=0;
	/**
	 * Last water percentage formatted as "##.00"; public and static so it can be read without a
	 * fragment reference, and null until the first result is computed.
	 */
	public static String _water;
	private Animation animation;
	private String[] water=new String[]{"偏干","一般","水润"};
	private String[] oil=new String[]{"缺油","平衡","偏油"};
	private String[] elastic=new String[]{"一般","适中","较好"};
	/**
	 * Assigned only by a suggestion reply whose pd is longer than two characters, which also
	 * enables the advice button.
	 */
	private Advise advise;
	/**
	 * Readings of the current measurement; cleared at test start, on a rejected batch and after
	 * results are computed, so each run starts empty.
	 */
	private Vector<Integer> vector=new Vector<Integer>();

	/**
	 * Puts the face position in the arguments bundle for onCreateView; the receiver is set
	 * directly on the field and is not part of the bundle.
	 */
	public static SkinItemFragment newInstance(String face,BroadcastReceiver receiver) {
		SkinItemFragment newFragment = new SkinItemFragment();
		Bundle bundle = new Bundle();
		bundle.putString("face", face);
		newFragment.receiver=receiver;
		newFragment.setArguments(bundle);
		return newFragment;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_skin_item, container,
				false);
		// Requires arguments set through newInstance, since getArguments returns null on a
		// fragment created without them.
		test_position=getArguments().getString("face");
		// Injection has to come before initView, which dereferences the injected views.
		ViewUtils.inject(this, view);
		initView();
		return view;
	}
	
	private void initView() {
		testKnowledge.setOnClickListener(this);
		testStart.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		advice.setOnClickListener(this);
		// Underlines the knowledge link text, with anti-aliasing so the underline renders
		// smoothly.
		testKnowledge.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		testKnowledge.getPaint().setAntiAlias(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Dismisses the result panel and fades the start button back in, in place of the
		// in-progress label.
		case R.id.btn_ok:
			txtResult.setVisibility(View.GONE);
			animation = AnimationUtils.loadAnimation(getActivity(),
					R.anim.bottom_alpna_out);
			testStart.startAnimation(animation);
			testStart.setVisibility(View.VISIBLE);
			testIng.setVisibility(View.GONE);
			testStart.setEnabled(true);
			break;
		case R.id.test_knowledge:
			// 皮肤检测
			Bundle bundle = new Bundle();
			bundle.putString("id", "4");
			// Request code 444 identifies this launch when the activity result comes back.
			IntentUtil.gotoActivityForResult(getActivity(), Article2Activity.class,
					bundle, 444);
			break;
		case R.id.btn_test_start:
			// Blocks selection in SkinTestActivity and sends the "0xF3" string through
			// MainActivity's mService; the readings later arrive in c_Data.
			SkinTestActivity.getInstance().forbiddenSelect(false);
			MainActivity.getInstance().mService.write("0xF3");
			testStart.setText("请稍等...");
			testStart.setEnabled(false);
			// Both the activity's buffer and this fragment's buffer are emptied, so old samples
			// cannot mix into the new mean.
			SkinTestActivity.getInstance().vector.clear();
			vector.clear();
			txtWater.setText("水份\n" + "0%");
			txtElasticity.setText("弹性\n" + "0%");
			txtOil.setText("油份\n" + "0%");
			advice.setEnabled(false);
			break;
		case R.id.btn_advice:
			Bundle bundle2 = new Bundle();
			bundle2.putString("id", "6");
			// Reads advise, which is set only when the suggestion reply enabled this button.
			bundle2.putString("content", advise.getAdvise());
			IntentUtil.gotoActivityForResult(getActivity(), Article2Activity.class,
					bundle2, 777);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Restores the idle state: selection is allowed again and the start button is usable.
	 */
	public void setTrue(){
		SkinTestActivity.getInstance().forbiddenSelect(true);
		testStart.setText("开始测试");
		testStart.setEnabled(true);
	};
	
	/**
	 * 测试完成后，接收数据进行处理
	 */
	public void c_Data(Vector<Integer> vectors){
		testStart.setText("开始测试");
		// Copies the readings into this fragment, then clears the caller's vector, so the caller's
		// buffer is empty after the call.
		vector.addAll(vectors);
		vectors.clear();
		// is_dats stays false while this batch is processed, and is set back to true on rejection
		// or once results are posted.
		SkinTestActivity.getInstance().is_dats=false;
		SkinTestActivity.getInstance().forbiddenSelect(true);
		sum=0;
		for (int i = 0; i < vector.size(); i++) {
			sum=sum+vector.get(i);
		}
		
		// Float division gives the mean. Readings 70 and 90 sum to 160, a mean of 80, which
		// passes; 70 and 80 give 75 and are rejected with a toast asking to press the probe to the
		// skin.
		if ((float)sum/vector.size()<80) {
			testStart.setText("开始测试");
			testStart.setEnabled(true);
			ToastUtil.showTip(getActivity(), "请确认探针是否已紧贴皮肤");
			SkinTestActivity.getInstance().is_dats=true;
			vector.clear();
		}else {
			// Swaps the start button for the in-progress label with a fade; the listener attached
			// below computes the results only when that fade ends.
			testStart.setEnabled(false);
			testStart.setVisibility(View.GONE);
			animation = AnimationUtils.loadAnimation(getActivity(),
					R.anim.bottom_alpna_out);
			testIng.startAnimation(animation);
			testIng.setVisibility(View.VISIBLE);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					int frequency=0;
					for (int i = 0; i < vector.size(); i++) {
						frequency=frequency+vector.get(i);
					}
					// Twenty is subtracted once from the total, not from each reading. For
					// example, readings 500 and 520 give (1020-20)/2 = 500.
					frequency=frequency-20;
					// Six age factors indexed by the stored "age" value. An empty value uses index
					// 2, factor 1, which leaves the mean unchanged.
					float [] sum={1.14f,1.10f,1f,0.98f,0.94f,0.90f};
					float frequency_num =  frequency/ (float)vector.size();
					if (SpUtil.getSpUtil().getSPValue("age").equals("")) {
						frequency_num=frequency_num*sum[2];
					}else {
						frequency_num=frequency_num*sum[Integer.parseInt(SpUtil.getSpUtil().getSPValue("age"))];
					}
					vector.clear();
					float oil_number=0;
					// Oil by range of f: below 400 it is 35-(400-f)/50. From 400 up to 800 the
					// last branch applies, 15+(f-400)/50. From 800 to under 910 it is
					// 15+(f-600)/50, and from 910 up it is fixed at 18. With f=500, oil is
					// 15+100/50 = 17.
					if (frequency_num<400) {
						oil_number=(float) 35-(400-frequency_num)/50;
					}else if (frequency_num>=800&&frequency_num<910) {
						oil_number=(float) 15+(frequency_num-600)/50;
					}else if (frequency_num>=910) {
						oil_number=18;
					}else {
						oil_number=(float)15+(frequency_num-400)/50;
					}
					float water_number=0;
					// The range tests use f-20, but the linear formula uses f itself. With f=500,
					// f-20=480 lies in 100..1000, so water is 40+0.034*400 = 53.6.
					if (frequency_num-20>910) {
						water_number=67.6f;
					}else if (frequency_num-20>=100&frequency_num-20<=1000) {
						water_number=(float)40+0.034f*(frequency_num-100);
					}else if (frequency_num-20>=60&frequency_num-20<100) {
						water_number=38.8f;
					}else if (frequency_num-20<60) {
						water_number=0;
					}
					float elastic_number=0;
					// Elasticity is 35+0.03*f up to 1000 and fixed at 65 above it; f=500 gives 50.
					if (frequency_num>1000) {
						elastic_number=65f;
					}else {
						elastic_number=35+0.03f*frequency_num;
					}
					App.getInstance();
					App.exitTime=0;
					// "##.00" always prints two decimals, so 53.6 shows as "53.60" and 17 as
					// "17.00".
					DecimalFormat df=new DecimalFormat("##.00");
					txtWater.setText("水份\n"+
							df.format(water_number)+"%");
					_water=df.format(water_number);
					txtElasticity.setText("弹性\n"+df.format(elastic_number)+"%");
					txtOil.setText("油份\n"+df.format(oil_number)+"%");
					Animation animation1=AnimationUtils.loadAnimation(getActivity(), 
							R.anim.bottom_alpna_out);
					txtResult.startAnimation(animation1);
					txtResult.setVisibility(View.VISIBLE);
					StringBuffer sb=new StringBuffer("");
					// Water bands are under 40, 40 to under 45, 45 to 52, over 52 to 65, and over
					// 65; 53.6 falls in the over-52 band.
					if (water_number<40) {
						sb.append("皮肤严重缺水,");
					}else if (water_number>=40&&water_number<45) {
						sb.append("皮肤稍微缺水,");
					}else if (water_number>=45&&water_number<=52) {
						sb.append("皮肤水份正常,");
					}else if (water_number>52&&water_number<=65) {
						sb.append("皮肤水份适中,");
					}else if (water_number>65) {
						sb.append("皮肤水润,");
					}
					// Oil of 0 or below matches no band and adds no oil text; 17 counts as normal.
					if (oil_number<10&&oil_number>0) {
						sb.append("油份缺油,");
					}else if (oil_number>=10&&oil_number<=17) {
						sb.append("油份正常,");
					}else if (oil_number>17&&oil_number<=25) {
						sb.append("油份适中,");
					}else if (oil_number>25) {
						sb.append("油份偏油,");
					}
					// 未设置年龄时按默认年龄档（下标2）处理
					String age=SpUtil.getSpUtil().getSPValue("age");
					// An age index of 5 or more forces the "弹性一般" text whatever the score.
					// Otherwise above 55 reads as better and 45 to 55 as medium, so 50 is medium.
					if (elastic_number<45||
							(age.equals("")?2:Integer.parseInt(age))>=5) {
						sb.append("弹性一般");
					}else if (elastic_number>55) {
						sb.append("弹性较好");
					}else {
						sb.append("弹性适中");
					}
					txt_message.setText(sb.toString());

					// The values are sent in the same two-decimal format shown on screen.
					RequestParams params =new RequestParams();
					params.addBodyParameter("water_conten_number", df.format(water_number));
					params.addBodyParameter("oil_number", df.format(oil_number));
					params.addBodyParameter("elastic_number", df.format(elastic_number));
					params.addBodyParameter("user_id", SpUtil.getSpUtil().getSPValue("userId"));
					params.addBodyParameter("test_position",test_position);
					getPiFuSuggest(params);
					// Marks processing finished as soon as the request is dispatched, without
					// waiting for the reply.
					SkinTestActivity.getInstance().is_dats=true;
				}
			});

		}
	}
	/**
	 * 获取皮肤检测建议
	 */
	public void getPiFuSuggest(RequestParams params ) {
		// Posts the scores, user id and position; the reply's "pd" field is parsed as JSON into an
		// Advise.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				InterfaceName.URL_SUGGEST_ATT, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (!isAdded()) {//界面已离开，不再处理
							return;
						}
						String _result = responseInfo.result;
						// A blank body changes nothing, and the advice button keeps its previous
						// state.
						if (!StringUtil.isBlank(_result)) {
							JSONObject jsonObject = JSONObject.parseObject(_result);
							String pd = jsonObject.getString("pd");
							if (!TextUtils.isEmpty(pd)) {
								// A pd of two characters or fewer, such as "{}", counts as no
								// advice: the button is greyed out and a failure toast is shown.
								if (pd.length()>2) {
									advice.setTextColor(getActivity().getResources().getColor(R.color.title_bar_color));
									advice.setEnabled(true);
									advise = JSONObject
										.parseObject(pd, Advise.class);
								}else {
									advice.setTextColor(getActivity().getResources().getColor(R.color.color_gray_line));
									advice.setEnabled(false);
									ToastUtil.showTip(getActivity(), "获取测试建议失败");
								}
							} else {
								advice.setTextColor(getActivity().getResources().getColor(R.color.color_gray_line));
								advice.setEnabled(false);
								ToastUtil.showTip(getActivity(), "获取测试建议失败");
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure is only logged, and the advice button is left
						// unchanged.
						Log.e("pifu", "皮肤数据提交失败");
					}
				});
	}
}
