/*
 * Home screen fragment that shows the signed-in user's header, two grids of app tiles chosen by
 * role, a latest-activity list and a fixed set of assessment labels. Each resume runs getData,
 * which reads the user from the application singleton, derives userType from the role name and
 * unit, and starts async HTTP loads only for lists that are still empty. Each loader clears its
 * list in onStart, refills it from JSON in onSuccess and binds a new adapter in onFinished.
 * Failures show a toast. Tile and row clicks map an app ID to a screen to open, or hand work and
 * question tiles to a host-supplied MarketBtnClickListener.
 */
package com.ralravia.student.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ralravia.chat.domain.User;
import com.ralravia.friends.activity.PhotosActivity;
import com.ralravia.guidance.activity.GuidanceMainActivity;
import com.ralravia.http.AppHttpUrl;
import com.ralravia.http.ChatHttpUrl;
import com.ralravia.student.AppID;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.student.adapter.JiaoyanActionAdapter;
import com.ralravia.student.adapter.NoScrollGridAdapter;
import com.ralravia.student.adapter.OnlineKetangAdapter;
import com.ralravia.student.adapter.TongjiLabelAdapter;
import com.ralravia.student.cloud.BkActivity;
import com.ralravia.student.cloud.BkDetailActivity;
import com.ralravia.student.cloud.GkkActivity;
import com.ralravia.student.cloud.JpkcActivity;
import com.ralravia.student.cloud.JzxxActivity;
import com.ralravia.student.cloud.SelfStudyActivity;
import com.ralravia.student.cloud.SkActivity;
import com.ralravia.student.cloud.TbktActivity;
import com.ralravia.student.cloud.TkygActivity;
import com.ralravia.student.domain.APPDemo;
import com.ralravia.student.domain.CloudResource;
import com.ralravia.student.domain.OnlineKetang;
import com.ralravia.student.domain.TongjiLabel;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.utils.UserUtils;
import com.ralravia.widget.NoScrollGridView;
import com.ralravia.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends Fragment{
	private LinearLayout actionsContainer; // 最新动态
	private LinearLayout ketangsContainer; // 在线课堂
	private TextView basicName; // 基本应用标题
	private NoScrollGridView gvBasic; // 基本应用
	private NoScrollGridView gvRecommend; // 推荐应用
	private NoScrollListView lvJiaoyanAction; // 最新教研动态列表
	private NoScrollListView lvOnlineKetang; // 在线课堂列表
	private NoScrollListView lvKaohe; // 考核模块列表
	private ImageView ivTouxiang; // 头像
	private TextView tvName; // 姓名
	private TextView tvRole; // 角色
	private ImageView ivUserInfo; // 进入个人资料
	private ArrayList<APPDemo> basicApps; // 基本应用列表
	private ArrayList<APPDemo> recommendApps; // 推荐应用列表
	private ArrayList<TongjiLabel> labels; // 考核模块列表
	private List<CloudResource> actions; // 最新教研动态
	private ArrayList<OnlineKetang> ketangs; // 在线课堂列表
	private User user;
	/**
	 * Set only inside getData. For a role outside the three matched names it keeps its previous
	 * value, which is 0 on a new fragment, and that value is still sent as the n parameter of the
	 * app requests.
	 */
	int userType; // 1--教研员;2--教师待关联单位;3--教研教师;4--学生待关联单位;5--已关联单位学生
	public RelativeLayout errorItem;
	public TextView errorText;
    /**
     * Must be set by the host before a ZUOYE or QUESTION tile is tapped, because appInfoListener
     * calls it without a null check.
     */
    private MarketBtnClickListener marketBtnClickListener;
    
	public HomeFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    return inflater.inflate(R.layout.fragment_home, container, false);  
	}
	
	/**
	 * Views are looked up here because getView() is non-null only after onCreateView. The lists
	 * are allocated here because onResume, which runs later, calls getData, and getData reads and
	 * fills them.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ivTouxiang = (ImageView) getView().findViewById(R.id.touxiang);
		tvName = (TextView) getView().findViewById(R.id.tvname);
		tvRole = (TextView) getView().findViewById(R.id.tvrole);
		ivUserInfo = (ImageView) getView().findViewById(R.id.userinfo);
		errorItem = (RelativeLayout) getView().findViewById(R.id.rl_error_item);
		// The message view is looked up inside the error item, not in the whole fragment layout.
		errorText = (TextView) errorItem.findViewById(R.id.tv_connect_errormsg);
		actionsContainer = (LinearLayout) getView().findViewById(R.id.actions_container);
		ketangsContainer = (LinearLayout) getView().findViewById(R.id.ketangs_container);
		basicName = (TextView) getView().findViewById(R.id.basicName);
		gvBasic = (NoScrollGridView) getView().findViewById(R.id.gv_basic);
		gvRecommend = (NoScrollGridView) getView().findViewById(R.id.gv_recommend);
		lvJiaoyanAction = (NoScrollListView) getView().findViewById(R.id.action_list);
		lvOnlineKetang = (NoScrollListView) getView().findViewById(R.id.ketang_list);
		lvKaohe = (NoScrollListView) getView().findViewById(R.id.kaohe_list);
		basicApps = new ArrayList<APPDemo>();
		recommendApps = new ArrayList<APPDemo>();
		labels = new ArrayList<TongjiLabel>();
		actions = new ArrayList<CloudResource>();
		ketangs = new ArrayList<OnlineKetang>();
		ivUserInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SettingsActivity.class);
				getActivity().startActivity(intent);
			}
		});
		
		// 校园新闻
		getView().findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().startActivity(new Intent(getActivity(), NewsActivity.class));
			}
		});
		
		// Both grids share one listener because both are bound to NoScrollGridAdapter over APPDemo
		// items. Both lists share the activity listener because, for students, the activity
		// adapter of CloudResource items is bound to lvOnlineKetang.
		gvBasic.setOnItemClickListener(appInfoListener);
		gvRecommend.setOnItemClickListener(appInfoListener);
		lvJiaoyanAction.setOnItemClickListener(actionsItemListener);
		lvOnlineKetang.setOnItemClickListener(actionsItemListener);
	}
	
	// 加载页面内容
	public void getData(){
		// Nothing in the header or app grids is updated when no user is stored. Only the test
		// labels below still run.
		user = ChatApplication.getInstance().getUser_2();
		if(user != null){
			UserUtils.setUserAvatar(getActivity(), ChatApplication.getInstance().getUser_2().getLogo(), ivTouxiang);
			tvName.setText(user.getName());
			tvRole.setText(user.getRole_name());
			// Roles are matched by exact display name. A teacher or student with a null or empty
			// unit gets the pending type (2 or 4) and no activity section.
			if("教研员".equals(user.getRole_name())){
			     userType = 1;
			     basicName.setText("教研工作台");
			     actionsContainer.setVisibility(View.VISIBLE);
			     // A fetch starts only when the list is empty. onStart clears the list, so a load
			     // that fails or returns nothing leaves it empty, and the next resume tries again.
			     if(actions == null || actions.size() < 1){
			    	 getJiaoyanActions();
			     }
			}else if("教师".equals(user.getRole_name())){
			     basicName.setText("教学工作台");
			     if(user.getUnit_name() == null || user.getUnit_name().isEmpty()){
				     userType = 2;
			     }else{
				     userType = 3;
				     actionsContainer.setVisibility(View.VISIBLE);
				     if(actions == null || actions.size() < 1){
				    	 getJiaoyanActions();
				     }
			     }
			}else if("学生".equals(user.getRole_name())){
			     basicName.setText("学习园地");
			     if(user.getUnit_name() == null || user.getUnit_name().isEmpty()){
				     userType = 4;
			     }else{
				     userType = 5;
				     // Students with a unit get the classroom container rather than the activity
				     // container, yet they load the same activity feed. getJiaoyanActions routes
				     // it into the classroom list.
				     ketangsContainer.setVisibility(View.VISIBLE);
				     if(actions == null || actions.size() < 1){
				    	 getJiaoyanActions();
				     }
			     }
			}else{
			     basicName.setText("基本应用"); 
			}
			// This runs for every role, including unmatched ones, using whatever userType holds at
			// this point.
			if(basicApps == null || basicApps.size() < 1){
				getBasicApps(userType);
			}
			if(recommendApps == null || recommendApps.size() < 1){
				getRecommendApps(userType);
			}
		}
		// Runs even when the user is null, rebuilding the three fixed labels on every resume.
		setTestTongjiLabels();
	}
	
	@Override
	public void onResume() {
		// The data is reloaded on every return to the screen, not only on first display.
		getData();
		super.onResume();
	}
	
    public void setMarketBtnClickListener(MarketBtnClickListener marketBtnClickListener) {
        this.marketBtnClickListener = marketBtnClickListener;
    }
    
    public interface MarketBtnClickListener{
        void onWorkBtnClick();
        void onQuestionBtnClick();
    }
	
	/**
	 * For example, userType 3 requests APPHOSTURL + "/api/apptel.ashx?a=1&n=3". The response is
	 * expected to look like {"ds":[{"ID":..,"AppName":..}]}.
	 */
	public void getBasicApps(int userType){
		String path = AppHttpUrl.APPHOSTURL+"/api/apptel.ashx"+"?a=1&n="+userType;
		new AsynHttp(new HttpTask(path, null) {
			@Override
			public void onStart() {
				basicApps.clear();
			}
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonobj = new JSONObject(response);
					JSONArray ds =jsonobj.optJSONArray("ds");
					// A missing or empty "ds" leaves the list as onStart cleared it, so the grid
					// becomes empty. A missing "ID" becomes 0 through optInt.
					if(ds != null && ds.length() > 0){
						basicApps.clear();
						for (int i = 0; i < ds.length(); i++) {
							JSONObject demo = ds.optJSONObject(i);
							int appID = demo.optInt("ID");
							String appName = demo.optString("AppName");
							APPDemo app = new APPDemo(appID, appName);
							basicApps.add(app);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError() {
				showError();
			}
			@Override
			public void onFinished() {
				// A new adapter is built over the same list object each time the request finishes.
				NoScrollGridAdapter adapter = new NoScrollGridAdapter(getActivity(), basicApps);
				gvBasic.setAdapter(adapter);
			}
		});
	}
	
	public void getRecommendApps(int userType){
		// Same request shape as the basic apps, sent to the recommendation endpoint with the same
		// a and n parameters.
		String path = AppHttpUrl.APPHOSTURL+"/api/apprecommend.ashx"+"?a=1&n="+userType;
		new AsynHttp(new HttpTask(path, null) {
			@Override
			public void onStart() {
				recommendApps.clear();
			}
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonobj = new JSONObject(response);
					JSONArray ds =jsonobj.optJSONArray("ds");
					if(ds != null && ds.length() > 0){
						recommendApps.clear();
						for (int i = 0; i < ds.length(); i++) {
							JSONObject demo = ds.optJSONObject(i);
							int appID = demo.optInt("ID");
							String appName = demo.optString("AppName");
							APPDemo app = new APPDemo(appID, appName);
							recommendApps.add(app);
						}
					}
					// The "more" tile is appended after the server entries even when "ds" is
					// empty. Three returned apps give four tiles, and none give one. If the
					// response fails to parse, the exception skips this line and no "more" tile is
					// added.
					APPDemo appmore = new APPDemo(AppID.APPMORE,"更多");
					recommendApps.add(appmore);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError() {
				showError();
			}
			@Override
			public void onFinished() {
				NoScrollGridAdapter adapter = new NoScrollGridAdapter(getActivity(), recommendApps);
				gvRecommend.setAdapter(adapter);
			}
		});
	}
	
	// 获取教学考核数据列表
	public void getTongjiLabels(){
		String path = AppHttpUrl.APPHOSTURL ;
		HashMap<String, String> param = new HashMap<String, String>();
		new AsynHttp(new HttpTask(path, param) {

			@Override
			public void onStart() {
				labels.clear();
			}

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonobj = new JSONObject(response);
					// If "result" is absent, getString throws, and the catch prints the trace
					// instead of showing the toast.
					if (jsonobj == null || !"success".equals(jsonobj.getString("result"))) {
						showError();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError() {
				showError();
			}
			@Override
			public void onFinished() {
		        TongjiLabelAdapter adapter = new TongjiLabelAdapter(getActivity(), labels);
		        lvKaohe.setAdapter(adapter);
			}
		});
	}
	
	// 获取最新动态
	public void getJiaoyanActions(){
		// The endpoint is chosen by role name. An unmatched role leaves only the host. Expects
		// user to be non-null: getData calls this only after its null check, and onFinished reads
		// user again.
		String path = ChatHttpUrl.HOSTURL;
		if("教研员".equals(user.getRole_name())){
		     path += "/home/jy_list";
		}else if("教师".equals(user.getRole_name())){
		     path += "/home/jx_list";
		}else if("学生".equals(user.getRole_name())){
			 path += "/home/xs_list";
		}
		// For example, user id 42 with usertype 2 gives "?u_id=42&u_type=2&size=10", which asks
		// for at most ten entries.
		path += "?u_id="+user.getId()+"&u_type="+user.getUsertype()+"&size="+10;
		new AsynHttp(new HttpTask(path, null) {

			@Override
			public void onStart() {
				actions.clear();
			}

			@Override
			public void onSuccess(String response) {
				try {
		            actions.clear();
					JSONObject jsonobj = new JSONObject(response);
					// "list" is read as a string and parsed by fastjson into CloudResource
					// objects. The parsed list replaces the field reference rather than being
					// copied into it, so onFinished binds the new list.
					List<CloudResource> list = JSON.parseArray(jsonobj.optString("list"), CloudResource.class);
					// A null parse result keeps the list emptied above, so the bound adapter shows
					// no rows.
					if (list != null) {
						actions = list;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError() {
				showError();
			}
			@Override
			public void onFinished() {
		        JiaoyanActionAdapter adapter = new JiaoyanActionAdapter(getActivity(), actions);
		        // Students see the feed in the classroom list, whose container getData made
		        // visible for them. Other roles use the activity list.
		        if("学生".equals(user.getRole_name())){
		        	lvOnlineKetang.setAdapter(adapter);
		        }else{
			        lvJiaoyanAction.setAdapter(adapter);
		        }
			}
		});
	}
	
	// 获取在线课堂
	public void getOnlineKetangs(){
		// Same request and result check as getTongjiLabels, binding the classroom list to the
		// ketangs list.
		String path = AppHttpUrl.APPHOSTURL ;
		HashMap<String, String> param = new HashMap<String, String>();
		new AsynHttp(new HttpTask(path, param) {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonobj = new JSONObject(response);
					if (jsonobj == null || !"success".equals(jsonobj.getString("result"))) {
						showError();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError() {
				showError();
			}
			@Override
			public void onFinished() {
		        OnlineKetangAdapter adapter = new OnlineKetangAdapter(getActivity(), ketangs);
		        lvOnlineKetang.setAdapter(adapter);
			}
		});
	}
	
	/**
	 * Called from HTTP callbacks that may run off the main thread, so the toast is posted with
	 * runOnUiThread. The null check skips it once the fragment is detached.
	 */
	public void showError(){
		if (getActivity() == null) { // 已离开页面
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
		        Toast.makeText(getActivity(), R.string.page_load_error, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Three fixed labels, each with the count 12, replace the list's contents and are bound at
	 * once, without a network call.
	 */
	public void setTestTongjiLabels(){
		labels.clear();
		TongjiLabel label1 = new TongjiLabel("完成备课：", 12);
		labels.add(label1);
		TongjiLabel label2 = new TongjiLabel("完成录课：", 12);
		labels.add(label2);
		TongjiLabel label3 = new TongjiLabel("设置账号：", 12);
		labels.add(label3);
        TongjiLabelAdapter adapter = new TongjiLabelAdapter(getActivity(), labels);
        lvKaohe.setAdapter(adapter);
	}
	
	/**
	 * Maps the tile's app ID to a screen. Several IDs share a screen: both BEIKE IDs open
	 * BkActivity, both JZXX IDs open JzxxActivity and both JPKC IDs open JpkcActivity.
	 */
	private AdapterView.OnItemClickListener appInfoListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
			
			Intent intent = new Intent();
			boolean canEnter = true;
			APPDemo app = (APPDemo) parent.getItemAtPosition(position);
			switch (app.getAppID()) {
			case AppID.ZIXISHI:
				intent.setClass(getActivity(), SelfStudyActivity.class);
				break;
			case AppID.GONGKAIKE:
				intent.setClass(getActivity(), GkkActivity.class);
				break;
			case AppID.BEIKE_JX:
				intent.setClass(getActivity(), BkActivity.class);
				break;
			case AppID.JZXX_JX:
				intent.setClass(getActivity(), JzxxActivity.class);
				break;
			case AppID.SHUOKE:
				intent.setClass(getActivity(), SkActivity.class);
				break;
			case AppID.BEIKE_JY:
				intent.setClass(getActivity(), BkActivity.class);
				break;
			case AppID.TONGKEYIGOU:
				intent.setClass(getActivity(), TkygActivity.class);
				break;
			case AppID.TONGBUKETANG:
				intent.setClass(getActivity(), TbktActivity.class);
				break;
			case AppID.JZXX_JY:
				intent.setClass(getActivity(), JzxxActivity.class);
				break;
			case AppID.FANZHUAN:// 教学指导
				intent.setClass(getActivity(), GuidanceMainActivity.class);
				break;
			case AppID.JPKC_JX:
			    intent.setClass(getActivity(), JpkcActivity.class);
				break;
			case AppID.JPKC_JY:
				intent.setClass(getActivity(), JpkcActivity.class);
				break;
			// Work and question tiles return before startActivity and leave navigation to the
			// host's callback.
			case AppID.ZUOYE:// 我的作业
			    marketBtnClickListener.onWorkBtnClick();
			    return;
			case AppID.QUESTION:// 我的问答
			    marketBtnClickListener.onQuestionBtnClick();
			    return;
			case AppID.PHOTO:// 班级相册
				intent.setClass(getActivity(), PhotosActivity.class);
				break;
			case AppID.APPMORE:// 更多
				intent.setClass(getActivity(), AppMarketActivity.class);
				break;
			// Any ID not listed, including the 0 that a missing "ID" produces, shows a "cannot
			// view" toast instead of opening a screen.
			default:
				canEnter = false;
				break;
			}
			if(canEnter){
			    getActivity().startActivity(intent);
			}else{
				Toast.makeText(getActivity(), "您暂时不能查看该产品", Toast.LENGTH_SHORT).show();
			}
		}

	};
	
	/**
	 * Chooses how to open a feed item by its apptype. The self-study, JZXX_JX and SHUOKE types
	 * hand detail_url to any app that handles ACTION_VIEW. Both BEIKE types open BkDetailActivity
	 * with the item's id and resource type as extras.
	 */
	private AdapterView.OnItemClickListener actionsItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
			CloudResource res = (CloudResource) parent.getItemAtPosition(position);
			Intent intent = new Intent();
			boolean canEnter = true;
			switch (res.getApptype()) {
			case AppID.ZIXISHI:
				intent.setAction(android.content.Intent.ACTION_VIEW);
				intent.setData(Uri.parse(res.getDetail_url()));
				break;
			case AppID.BEIKE_JX:
				intent.putExtra("id", res.getId());
				intent.putExtra("restype", res.getRes_type());
				intent.setClass(getActivity(), BkDetailActivity.class);
				break;
			case AppID.JZXX_JX:
				intent.setAction(android.content.Intent.ACTION_VIEW);
				intent.setData(Uri.parse(res.getDetail_url()));
				break;
			case AppID.SHUOKE:
				intent.setAction(android.content.Intent.ACTION_VIEW);
				intent.setData(Uri.parse(res.getDetail_url()));
				break;
			case AppID.BEIKE_JY:
				intent.putExtra("id", res.getId());
				intent.putExtra("restype", res.getRes_type());
				intent.setClass(getActivity(), BkDetailActivity.class);
				break;
			// Any other apptype, including JZXX_JY and GONGKAIKE, shows the same "cannot view"
			// toast as the tile listener.
			default:
				canEnter = false;
				break;
			}
			if(canEnter){
			    getActivity().startActivity(intent);
			}else{
				Toast.makeText(getActivity(), "您暂时不能查看该产品", Toast.LENGTH_SHORT).show();
			}
		}

	};
}
