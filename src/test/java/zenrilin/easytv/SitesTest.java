/*
 * Checks the stream resolvers, the about page and the share text against pages prepared for each
 * test under a host/path folder. The first test puts eight sources on one channel, opens the
 * player and steps through the source list, waiting until each computed address reaches the video
 * view. The last source's page is never prepared, so that source has to end in a toast. The other
 * tests call two resolvers directly on pages that lack an address, and compare the built-in about
 * page and share text with the served ones.
 */
package zenrilin.easytv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static zenrilin.easytv.Screens.*;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import zenrilin.helper.StringToAscii;
import zenrilin.helper.TvGetUpdateData;
import zenrilin.proxy.ProxyAllook;
import zenrilin.proxy.ProxyZjwasu;

@RunWith(RobolectricTestRunner.class)
public class SitesTest extends Screens {
	/**
	 * The id is used as both source_id and source_label, so each row in the player's source list
	 * is labelled with its resolver id.
	 */
	private static String source(String id, String url) {
		return "<item source_id='" + id + "' source_label='" + id + "' protocol='http' url='" + url + "' player_type='' />";
	}

	@Test
	public void eachResolverPlaysTheAddressItComputes() throws Exception {
		File web = web();
		page(web, "orange.example/live/1.html", "<script>var a='http://live.example/orange/1.m3u8';</script>");
		page(web, "wolidou.example/nmtv.asx", "<asx><entry><ref href='http://live.example/nmtv/index.m3u8'/></entry></asx>");
		// The reply's path says c86, yet the source for "ch57" is expected to play
		// .../live/ch57/playlist.m3u8, so the resolver builds the address from the channel id and
		// does not copy the reply's path.
		page(web, "mbp.allook.cn/ajax/DealRequest.do", "<root><m3u8>http://live.example/live/c86/playlist.m3u8</m3u8></root>");
		// The play link on the detail page carries channelId=9, which matches the 9 in the address
		// that play.msp returns below.
		page(web, "www.cnlivetv.com/wap/wapPages/page/liveDetail/index.jsp", "<div class='zb_btn'><a href='/wap/play.jsp?channelId=9'>直播</a></div>");
		// The reply has two "url" keys with escaped slashes; the expected address is the first one
		// with its slashes unescaped.
		page(web, "www.cnlivetv.com/play.msp", "{\"url\":\"http:\\/\\/live.example\\/cnlive\\/9.m3u8\",\"url\":\"other\"}");
		// The requested path is the channel id run through StringToAscii between fixed text; the
		// second test repeats the same expression so that both tests reach the same page.
		page(web, "pclive.wasu.tv/5B63686E5D575330303030303030317C" + StringToAscii.convert("zjtv")
				+ "7C317C383030307CE6B599E6B19FE58DABE8A7867C72746D707C666C765B2F63686E5D5B74735D307C687474705B2F74735DVSDNSOOONERCOM00",
				"var u=\"http://live.example/zj/index.m3u8\";");
		page(web, "m.fengyunzhibo.com/tv/hn.htm", "<video src='http://live.example/fy/hn.m3u8'></video>");
		page(web, "updatecode.example/code2.php", "abc123");
		writeData("xml/addr_header.xml", "<addr_header><addr id='totiptv' src='http://live.example/totip/' ext='.m3u8?code=' /></addr_header>");
		writeData("xml/proxies.xml", "<channel_list title='p' img='p.png'>"
				+ "<channel prog_label='代理' prog_info='' prog_id='p' guide_type='' guide_id='no_guide' img='p.png' play_id='0'>"
				+ source("orange_net", "http://orange.example/live/1.html") + source("nmg_wolidou", "http://wolidou.example/nmtv.asx")
				+ source("eztv_allook", "ch57") + source("eztv_cnlive", "123") + source("eztv_zjwasu", "zjtv")
				+ source("eztv_fyhls", "hn") + source("totiptv", "cctv1") + source("orange_net", "http://orange.example/gone.html")
				+ "</channel></channel_list>");

		TvChannelsActivity channels = start(TvChannelsActivity.class, new Intent().putExtra("source", "proxies.xml"));
		// Picking the first channel, then the first popup row, is what starts the player on source
		// 0.
		click((ListView) channels.findViewById(R.id.tvchannels_list), 0);
		((ListView) latestPopup().getContentView()).performItemClick(null, 0, 0);
		PlayerActivity player = startNext(channels, PlayerActivity.class);
		ShadowVideoView video = shadowOf((android.widget.VideoView) player.findViewById(R.id.player_surface_def));
		String[] expected = {"http://live.example/orange/1.m3u8", "http://live.example/nmtv/index.m3u8",
				"http://live.example/live/ch57/playlist.m3u8", "http://live.example/cnlive/9.m3u8",
				"http://live.example/zj/index.m3u8", "http://live.example/fy/hn.m3u8",
				"http://live.example/totip/cctv1.m3u8?code=abc123"};
		ListView sources = (ListView) player.findViewById(R.id.player_source_listview);
		for (int i = 0; i < expected.length; i++) {
			// Source 0 starts playing as soon as the player opens, so only the later sources need
			// a click.
			if (i > 0) click(sources, i);
			String path = expected[i];
			// Copied into a local so the lambda captures a fixed value for this round.
			waitFor(() -> path.equals(video.getVideoPath()));
		}
		// Index 7 is the eighth source, gone.html, which has no page.
		click(sources, expected.length);
		waitFor(() -> "无效的地址".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void resolversGiveNoAddressForAPageWithoutOne() throws Exception {
		File web = web();
		page(web, "mbp.allook.cn/ajax/DealRequest.do", "<root><m3u8>http://live.example/live/c86/index.m3u8</m3u8></root>");
		page(web, "pclive.wasu.tv/5B63686E5D575330303030303030317C" + StringToAscii.convert("zjtv")
				+ "7C317C383030307CE6B599E6B19FE58DABE8A7867C72746D707C666C765B2F63686E5D5B74735D307C687474705B2F74735DVSDNSOOONERCOM00",
				"<html>busy</html>");
		// The only change from the first test's allook reply is index.m3u8 in place of
		// playlist.m3u8, and that is enough to give null.
		assertNull(ProxyAllook.getPlayUrl("ch57"));
		assertNull(ProxyZjwasu.getPlayUrl("zjtv"));
	}

	@Test
	public void aboutShowsTheOnlinePageOrTheBuiltInOne() throws Exception {
		File web = web();
		// No about page has been served yet, so the bundled asset is loaded.
		AboutActivity offline = start(AboutActivity.class, new Intent());
		assertEquals("file:///android_asset/html/about.html",
				shadowOf((WebView) offline.findViewById(R.id.wv_about)).getLastLoadedUrl());

		// The page is served only after the offline check, so the same run shows both outcomes.
		page(web, "updates.example/svn/trunk/about.html", "<html>关于</html>");
		SystemSetActivity settings = start(SystemSetActivity.class, new Intent());
		settings.findViewById(R.id.sysset_about).performClick();
		AboutActivity online = startNext(settings, AboutActivity.class);
		assertEquals("http://updates.example/svn/trunk/about.html",
				shadowOf((WebView) online.findViewById(R.id.wv_about)).getLastLoadedUrl());
	}

	@Test
	public void shareCarriesTheServedTextOrTheBuiltInOne() throws Exception {
		File web = web();
		SystemHelpActivity help = start(SystemHelpActivity.class, new Intent());
		help.findViewById(R.id.syshelp_share).performClick();
		// The share goes out wrapped in a chooser, so the real share intent sits in its
		// EXTRA_INTENT.
		Intent shared = shadowOf(help).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(TvGetUpdateData.getShareText(), shared.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(true, shared.getStringExtra(Intent.EXTRA_TEXT).contains("EasyTV"));

		// Clicking again on the same activity picks up the served text, so the text is fetched on
		// each click.
		page(web, "updates.example/svn/trunk/easytv-share.xml", "<share text='快来看电视 http://share.example/d' />");
		help.findViewById(R.id.syshelp_share).performClick();
		shared = shadowOf(help).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("快来看电视 http://share.example/d", shared.getStringExtra(Intent.EXTRA_TEXT));
	}
}
