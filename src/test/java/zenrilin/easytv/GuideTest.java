/*
 * Drives the channel guide end to end. Each test serves guide pages from a fresh web folder, then
 * opens the channel list from the first home tile and clicks a row's guide button. It then reads
 * the rows of the day lists. The first three channel rows each use a different page format. The
 * day index is Monday = 0 in page names, tab ids and list ids alike, so one helper picks both what
 * is served and what is checked.
 */
package zenrilin.easytv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static zenrilin.easytv.Screens.*;

import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;
import java.util.Calendar;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The shadow named in the config keeps TabActivity's real code, so getTabHost returns the host in
 * the guide's layout and its current tab can be asserted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealTabActivity.class)
public class GuideTest extends Screens {
	private static final String[] SINA_DAYS = {"mon", "tue", "wed", "thu", "fri", "sat", "sun"};
	private static final int[] LISTS = {R.id.guide_monday, R.id.guide_tuesday, R.id.guide_wednesday,
			R.id.guide_thursday, R.id.guide_friday, R.id.guide_saturday, R.id.guide_sunday};
	private static final int[] TABS = {R.id.tvguide_tab_mon, R.id.tvguide_tab_tue, R.id.tvguide_tab_wed,
			R.id.tvguide_tab_thu, R.id.tvguide_tab_fri, R.id.tvguide_tab_sat, R.id.tvguide_tab_sun};

	/** Monday = 0, as the guide's tabs count. */
	private static int today() {
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7. Monday 2 gives 0 and Saturday 7 gives
		// 5, and Sunday is set to 6 instead of -1.
		return day == Calendar.SUNDAY ? 6 : day - 2;
	}

	/** Opens the guide of the channel at row of the CCTV list, through its guide button. */
	private static TvGuideMainActivity guideOf(int row) {
		HomeActivity home = home();
		ChannelsTest.tile(home, 0);
		TvChannelsActivity channels = startNext(home, TvChannelsActivity.class);
		ListView list = (ListView) channels.findViewById(R.id.tvchannels_list);
		// A row built with no recycled view still carries the guide button whose click starts the
		// guide from the channel screen.
		list.getAdapter().getView(row, null, list).findViewById(R.id.channel_guide).performClick();
		return startNext(channels, TvGuideMainActivity.class);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> row(TvGuideMainActivity guide, int day, int position) {
		return (Map<String, Object>) ((ListView) guide.findViewById(LISTS[day])).getAdapter().getItem(position);
	}

	private static int rows(TvGuideMainActivity guide, int day) {
		return ((ListView) guide.findViewById(LISTS[day])).getAdapter().getCount();
	}

	@Test
	public void sinaGuideOpensOnTodayAndSwitchesDays() throws Exception {
		File web = web();
		for (int i = 0; i < 7; i++) {
			// Each day's page holds two items, at 00:00 and 24:00, whose titles carry the day
			// index so a row shows which page it came from.
			page(web, "guide-sina.example/tv/cctv1/" + SINA_DAYS[i] + ".html", "<ul id='prog'>"
					+ "<li><span>00:00</span><a title='早间" + i + "'>x</a></li>"
					+ "<li><span>24:00</span><a title='午夜" + i + "'>x</a></li></ul>");
		}
		TvGuideMainActivity guide = guideOf(0);
		assertEquals("CCTV-1 综合", ((TextView) guide.findViewById(R.id.tvguide_tv_title)).getText().toString());
		int today = today();
		assertEquals(today, guide.getTabHost().getCurrentTab());
		assertEquals(2, rows(guide, today));
		assertEquals("早间" + today, row(guide, today, 0).get("program"));
		// On today's tab the 00:00 item gets the playable icon and the 24:00 item the night icon.
		// On another day, checked below, both get night.
		assertEquals(R.drawable.playable, row(guide, today, 0).get("img"));
		assertEquals(R.drawable.night, row(guide, today, 1).get("img"));

		int other = (today + 1) % 7;
		((RadioGroup) guide.findViewById(R.id.tvguide_main_tab_group)).check(TABS[other]);
		assertEquals(other, guide.getTabHost().getCurrentTab());
		assertEquals("午夜" + other, row(guide, other, 1).get("program"));
		// not today: no programme is marked as the current one
		assertEquals(R.drawable.night, row(guide, other, 0).get("img"));
	}

	@Test
	public void tvmaoGuideReadsItsPageFormat() throws Exception {
		File web = web();
		// These page names count days from 1, hence today() + 1: Monday fetches w1 and Sunday w7.
		page(web, "guide-tvmao.example/program/CCTV-CCTV2-w" + (today() + 1) + ".html", "<div class='pgmain'><ul>"
				+ "<li><span>00:00</span> 经济半小时</li>"
				+ "<li><span>08:00</span> 第一时间<div class='tvgd'>财经新闻</div></li>"
				+ "<li>广告</li><li><span>23:00</span></li></ul></div>");
		TvGuideMainActivity guide = guideOf(1);
		// Four items give three rows. The item without a time span is dropped, and the 23:00 item
		// with no text becomes row 2 with an empty programme.
		assertEquals(3, rows(guide, today()));
		assertEquals("", row(guide, today(), 2).get("program"));
		assertEquals("经济半小时", row(guide, today(), 0).get("program"));
		// The title keeps the whitespace around it, hence the trim. The nested block's text goes
		// into "brief".
		assertEquals("第一时间", ((String) row(guide, today(), 1).get("program")).trim());
		assertEquals("财经新闻", row(guide, today(), 1).get("brief"));
	}

	@Test
	public void tvsouGuideReadsItsPageFormat() throws Exception {
		File web = web();
		// The nested span's text is expected to stay out of the programme name.
		page(web, "guide-tvsou.example/programme/cctv5/W" + (today() + 1) + ".htm", "<div>"
				+ "<div id='PMT1'><span id='e1'>00:00</span><span id='e2'>足球之夜<span class='font12-orange'>剧情</span></span></div>"
				+ "<div id='PMT2'><span id='e1'>10:00</span><span id='e2'>体育新闻</span></div></div>");
		TvGuideMainActivity guide = guideOf(2);
		assertEquals(2, rows(guide, today()));
		assertEquals("足球之夜", row(guide, today(), 0).get("program"));
		assertEquals("体育新闻", row(guide, today(), 1).get("program"));
	}

	@Test
	public void unreadableGuideShowsTheErrorRow() throws Exception {
		web();
		TvGuideMainActivity guide = guideOf(0);
		assertEquals(1, rows(guide, today()));
		assertEquals("无法获取节目单", row(guide, today(), 0).get("program"));
	}
}
