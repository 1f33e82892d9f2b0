/*
 * Shows a full-screen queue display: a looping video from the configured URL, up to four category
 * rows (name, current ticket number, waiting count) and an advert line. onCreate stores the screen
 * height, then initView finds the views, sizes their text from that height and calls
 * initViewByConfig. That method binds each configured category code to its row's TextViews in
 * categoryElementMap and fills them from HallInfo through refreshProgress. After that, other code
 * can reach the activity through getInstance and call flush4Call and refreshRemain, which look up
 * a row by category code and change only that row.
 */
package main;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanrador.caller.R;

import domain.CategoryConfig;
import domain.CategoryElement;
import domain.CategoryProgress;
import domain.HallInfo;
import domain.QueueConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import media.OperateMedia;

import org.apache.commons.collections.CollectionUtils;

import util.ExitApplication;
import util.LocalData;

/**
 * 播放视频
 * 
 */
public class SurfaceViewActivity extends Activity {
	private TextView tv_jiaohaojindu;
	/**
	 * In each row, zimu fields show the current number, renshu fields show the category name, and
	 * dengdai fields show the waiting count; fields without a suffix are row one and suffixes 1 to
	 * 3 are rows two to four.
	 */
	private TextView zimu;
	private TextView renshu;
	private TextView dengdai;

	private TextView zimu1;
	private TextView renshu1;
	private TextView dengdai1;

	private TextView zimu2;
	private TextView renshu2;
	private TextView dengdai2;

	private TextView zimu3;
	private TextView renshu3;
	private TextView dengdai3;
	private TextView adwords;

	private int width;
	private int height;
	private SurfaceView surfaceView;
	private OperateMedia operateMedia;
	/**
	 * Set in onCreate, so getInstance returns null until the first onCreate and afterwards returns
	 * the most recently created activity.
	 */
	private static SurfaceViewActivity instance;
	/**
	 * Maps a category code to the TextViews of the row it was given; it is rebuilt on each
	 * initViewByConfig call.
	 */
	private Map<String, CategoryElement> categoryElementMap;

	public static SurfaceViewActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance is published before the views exist, so a caller that uses it during
		// onCreate can reach fields that are still null.
		instance = this;
		setContentView(R.layout.surfaceui);
		WindowManager wm = this.getWindowManager();
		// 屏幕宽和高
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		// The height must be read before initView, because every text size there is derived from
		// it.
		initView();

		initMedia();
		ExitApplication.getInstance().addActivity(this);
	}

	private void initMedia() {
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView1);
		MediaPlayer mediaPlayer = new MediaPlayer();
		QueueConfig queueConfig = LocalData.getQueueConfig();
		String url = queueConfig.getVedioUrl();
		// Each failure is only printed; OperateMedia is still created and play is still called
		// with a player that may have no data source.
		try {
			mediaPlayer.setDataSource(url);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		operateMedia = new OperateMedia(this, mediaPlayer, surfaceView);
		operateMedia.play();
	}

	public void initView() {
		tv_jiaohaojindu = (TextView) findViewById(R.id.tv_jiaohaojindu);
		zimu = (TextView) findViewById(R.id.zimu);
		renshu = (TextView) findViewById(R.id.renshu);
		dengdai = (TextView) findViewById(R.id.dengdai);

		zimu1 = (TextView) findViewById(R.id.zimu1);
		renshu1 = (TextView) findViewById(R.id.renshu1);
		dengdai1 = (TextView) findViewById(R.id.dengdai1);

		zimu2 = (TextView) findViewById(R.id.zimu2);
		renshu2 = (TextView) findViewById(R.id.renshu2);
		dengdai2 = (TextView) findViewById(R.id.dengdai2);

		zimu3 = (TextView) findViewById(R.id.zimu3);
		renshu3 = (TextView) findViewById(R.id.renshu3);
		dengdai3 = (TextView) findViewById(R.id.dengdai3);

		adwords = (TextView) findViewById(R.id.adwords);

		// Sizes use integer division of the screen height. For example, at height 1080 the large
		// text is 1080*4/65 = 66 px and the small text is 1080*3/65 = 49 px, before px2sp. The
		// result is applied in sp units.
		tv_jiaohaojindu.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				DisplayUtil.px2sp(this, height * 4 / 65));
		zimu.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				DisplayUtil.px2sp(this, height * 4 / 65));
		renshu.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				DisplayUtil.px2sp(this, height * 3 / 65));
		dengdai.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				DisplayUtil.px2sp(this, height * 3 / 65));

		zimu1.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				DisplayUtil.px2sp(this, height * 4 / 65));
		renshu1.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				DisplayUtil.px2sp(this, height * 3 / 65));
		dengdai1.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				DisplayUtil.px2sp(this, height * 3 / 65));

		zimu2.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				DisplayUtil.px2sp(this, height * 4 / 65));
		renshu2.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				DisplayUtil.px2sp(this, height * 3 / 65));
		dengdai2.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				DisplayUtil.px2sp(this, height * 3 / 65));

		zimu3.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				DisplayUtil.px2sp(this, height * 4 / 65));
		renshu3.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				DisplayUtil.px2sp(this, height * 3 / 65));
		dengdai3.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				DisplayUtil.px2sp(this, height * 3 / 65));
		
		// The advert line uses the same smaller size as the name and waiting-count text.
		adwords.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtil.px2sp(this, height * 3 / 65));
		initViewByConfig();
	}

	/**
	 * 根据配置文件初始化界面
	 */
	private void initViewByConfig() {
		this.categoryElementMap = new HashMap<String, CategoryElement>();

		QueueConfig queueConfig = LocalData.getQueueConfig();
		List<CategoryConfig> categoryConfigList = queueConfig.getCategoryConfigList();
		// A null or empty list leaves the rows as the layout defines them and the map empty, so
		// later calls by category code do nothing.
		if (!CollectionUtils.isEmpty(categoryConfigList)) {
			// All four rows are hidden first, then one is shown per config, in list order. With 2
			// configs, rows one and two are visible; with 6, only the first four are shown and the
			// rest are ignored.
			findViewById(R.id.categoryLineLayout3).setVisibility(View.INVISIBLE);
			findViewById(R.id.categoryLineLayout2).setVisibility(View.INVISIBLE);
			findViewById(R.id.categoryLineLayout1).setVisibility(View.INVISIBLE);
			findViewById(R.id.categoryLineLayout).setVisibility(View.INVISIBLE);
			if (categoryConfigList.size() >= 1) {
				CategoryConfig categoryConfig = categoryConfigList.get(0);
				renshu.setText(categoryConfig.getCategoryName());
				findViewById(R.id.categoryLineLayout).setVisibility(View.VISIBLE);
				this.buildCategoryElementMap(categoryConfig, zimu, dengdai);
			}

			if (categoryConfigList.size() >= 2) {
				CategoryConfig categoryConfig = categoryConfigList.get(1);
				renshu1.setText(categoryConfig.getCategoryName());
				findViewById(R.id.categoryLineLayout1).setVisibility(View.VISIBLE);
				this.buildCategoryElementMap(categoryConfig, zimu1, dengdai1);
			}

			if (categoryConfigList.size() >= 3) {
				CategoryConfig categoryConfig = categoryConfigList.get(2);
				renshu2.setText(categoryConfig.getCategoryName());
				findViewById(R.id.categoryLineLayout2).setVisibility(View.VISIBLE);
				this.buildCategoryElementMap(categoryConfig, zimu2, dengdai2);
			}

			if (categoryConfigList.size() >= 4) {
				CategoryConfig categoryConfig = categoryConfigList.get(3);
				renshu3.setText(categoryConfig.getCategoryName());
				findViewById(R.id.categoryLineLayout3).setVisibility(View.VISIBLE);
				this.buildCategoryElementMap(categoryConfig, zimu3, dengdai3);
			}
		}
		
		// The advert text is set whether or not any categories are configured.
		adwords.setText(queueConfig.getAdText());
		
		// Called last, because it can only update rows that are already in the map.
		refreshProgress();
		
	}
	
	/**
	 * Copies each category's current number and waiting count from HallInfo into its row. The
	 * number is set at once, without flashing, and categories that have no row are skipped.
	 */
	public void refreshProgress() {
		List<CategoryProgress> categoryProgressList
				= HallInfo.getInstance().getCategoryProgressList();
		for (CategoryProgress categoryProgress : categoryProgressList) {
			CategoryElement categoryElement 
					= this.categoryElementMap.get(categoryProgress.getCategoryCode());
			if (categoryElement != null) {
				flush4Call(categoryProgress.getCategoryCode(), String.valueOf(categoryProgress.getCurNum()), true);
				refreshRemain(categoryProgress.getCategoryCode(), String.valueOf(categoryProgress.getRemainCount()));
			}
		}
	}

	private void buildCategoryElementMap(CategoryConfig categoryConfig, TextView curNum,
			TextView remainCount) {
		CategoryElement categoryElement = new CategoryElement();
		categoryElement.setCategoryConfig(categoryConfig);
		categoryElement.setCurNum(curNum);
		categoryElement.setRemainCount(remainCount);
		
		// If two configs share a code, the later row replaces the earlier one in the map, so only
		// the later row receives updates.
		this.categoryElementMap.put(categoryConfig.getCategoryCode(), categoryElement);
	}
	
	/**
	 * 	叫号
	 */
	private void flush4Call(String categoryCode, String curNum, boolean initInterface) {
			
		// Builds the display text by putting the category's prefix before the number; for example,
		// prefix "A" with number "12" gives "A12". An unknown code does nothing.
		CategoryElement categoryElement = this.categoryElementMap.get(categoryCode);
		if (categoryElement != null) {
			final String txt = categoryElement.getCategoryConfig().getPrefix() + curNum;
			final TextView textView = categoryElement.getCurNum();
			// The initial fill sets the text at once. A call event instead posts six UI updates
			// 500 ms apart, blank then text, so the number blinks three times and shows again from
			// 3000 ms on.
			if (initInterface) {
				textView.setText(txt);
			} else {
				textView.postDelayed(new Runnable() {
										public void run() {
											textView.setText(""); 
										}
									}, 500);
				
				textView.postDelayed(new Runnable() {
										public void run() {
											textView.setText(txt);
										}
									}, 1000);
				
				textView.postDelayed(new Runnable() {
										public void run() {
											textView.setText("");
										}
									}, 1500);
				
				textView.postDelayed(new Runnable() {
										public void run() {
											textView.setText(txt);
										}
									}, 2000);
				
				textView.postDelayed(new Runnable() {
										public void run() {
											textView.setText("");
										}
									}, 2500);
				
				textView.postDelayed(new Runnable() {
										public void run() {
											textView.setText(txt);
										}
									}, 3000);
				
				
			}
		}
	}
	
	/**
	 * 	叫号
	 */
	public void flush4Call(String categoryCode, String curNum) {
		// This public form always blinks; it is used for live calls, not for the initial fill.
		flush4Call(categoryCode, curNum, false);
	}

	/**
	 * 	刷新余数
	 */
	public void refreshRemain(String categoryCode, String remainCount) {
		CategoryElement categoryElement = this.categoryElementMap.get(categoryCode);
		if (categoryElement != null) {
			// The count gets a fixed suffix; for example, "5" becomes "5位等待". It is posted 100 ms
			// later on the view's thread, so the method can be called from any thread.
			final String txt = remainCount + "位等待";
			final TextView textView = categoryElement.getRemainCount();
			textView.postDelayed(new Runnable() {
				public void run() {
					textView.setText(txt);
				}
			}, 100);
		}
	}

	// 菜单按钮
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	// 菜单监听
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only item1 does anything: it closes the activities registered with ExitApplication.
		// Every selection is reported as handled.
		switch (item.getItemId()) {
		case R.id.item1:
			ExitApplication.getInstance().exit();
			break;
		default:
			break;
		}
		return true;
	}

}
