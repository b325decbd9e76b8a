/*
 * Runs the helpers behind the app's online features directly against the local web server, with no
 * activity started: spelling correction, song search and its session id, the size check on song
 * links, reading marked sections from pages, parsing the promo feed, and counting days between
 * dates. Each case pins one rule with concrete input and the output the helper must give.
 */
package com.bralalio.trumbone.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bralalio.trumbone.artist.download.task.UrlChecker;
import com.bralalio.trumbone.artist.pojo.CompositeObject;
import com.bralalio.trumbone.artist.promo.PageDownloader;
import com.bralalio.trumbone.artist.promo.PromoItem;
import com.bralalio.trumbone.artist.promo.PromoParser;
import com.bralalio.trumbone.artist.update.DateUtils;
import com.bralalio.trumbone.artist.util.PageScraper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import standin.WebStandIn;

/** The rules that search, downloads, the sync and the promotions rest on, against the web stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OnlineRulesTest {

	@Before
	public void web() throws Exception {
		// The first call starts the server; later calls in the same JVM return the one already
		// running, so every test can call this.
		WebStandIn.start();
	}

	@Test
	public void spellingIsCorrectedOnlyWhereTheServiceSuggestsIt() {
		// A query that needs correcting comes back as the suggested words joined by spaces, while
		// one the service leaves alone comes back with its spaces turned into plus signs.
		assertEquals("shape of you", SongSearch.correctSpelling("shap of yuo"));
		assertEquals("shape+of+you", SongSearch.correctSpelling("shape of you"));
	}

	@Test
	public void searchParsesResultsAndFallsBackToTheOriginalQuery() {
		// An empty session id is passed here, yet the result carries a non-empty one, which the
		// second search reuses.
		CompositeObject found = SongSearch.search("tum hi hoo", "");
		assertEquals(1, found.getRingtones().size());
		assertEquals("Tum Hi Ho", found.getRingtones().get(0).getTitle());
		assertEquals(Arrays.asList("http://songs.example/files/tum_hi_ho.mp3"), found.getRingtones().get(0).getUrlList());
		assertFalse(found.getSessionId().isEmpty());

		// When no title matches every word, the result has no songs, only the suggested titles,
		// and it keeps the session it was given.
		CompositeObject none = SongSearch.search("lights out tonight", found.getSessionId());
		assertEquals(0, none.getRingtones().size());
		assertEquals(Arrays.asList("Blinding Lights"), none.getSuggestedResults());
		assertEquals(found.getSessionId(), none.getSessionId());
	}

	@Test
	public void onlyFilesOfAtLeast50000BytesCountAsReachable() {
		// The server makes each file four seconds long at the entry's bit rate, so a 96 kbps entry
		// would give 96 × 1000 / 8 × 4 = 48,000 bytes, under the limit, and a missing file gets a
		// 404.
		assertTrue(UrlChecker.isReachable("http://songs.example/files/shape_of_you.mp3"));
		assertFalse(UrlChecker.isReachable("http://songs.example/files/old_radio_tape.mp3"));
		assertFalse(UrlChecker.isReachable("http://songs.example/files/missing.mp3"));
	}

	@Test
	public void markedSectionsAreReadFromThePages() {
		// A section is the text between NAME#### and the next ####; a name the page lacks gives
		// null.
		assertEquals("7 songs in the search catalog", new PageScraper().findSection("APPLICATION_UPDATE_COMMENT"));
		assertNull(new PageScraper().findSection("NO_SUCH_SECTION"));
		String feed = new PageDownloader().readMarkedValue("WORDPRESS_ADBAAJI");
		List<PromoItem> promos = PromoParser.parsePromos(feed);
		assertEquals(2, promos.size());
		// Records are split on @@@@, and a trailing separator followed by a newline adds no empty
		// promo, so the count stays at two.
		assertEquals(2, PromoParser.parsePromos(feed + "@@@@\n").size());
		assertEquals("com.publishertwo.qawwali", promos.get(1).getPackageName());
		assertEquals("Click To Download Qawwali Hits", promos.get(1).getPromoText2());
		// The server prefixes the image file name in each record with its images base address.
		assertEquals("http://promo.example/images/qawwali.png", promos.get(1).getSmallImageUrl());
	}

	@Test
	public void daysBetweenCountsCalendarDays() {
		// Counts calendar days crossed, not 24-hour spans: 00:00 to 23:59 on one day is 0, 23:59
		// to 00:01 the next day is 1, and a bare date to noon three days later is 3.
		assertEquals(0, DateUtils.daysBetween(new GregorianCalendar(2026, 2, 4, 0, 0).getTime(),
				new GregorianCalendar(2026, 2, 4, 23, 59).getTime()));
		assertEquals(1, DateUtils.daysBetween(new GregorianCalendar(2026, 2, 4, 23, 59).getTime(),
				new GregorianCalendar(2026, 2, 5, 0, 1).getTime()));
		assertEquals(3, DateUtils.daysBetween(new GregorianCalendar(2026, 2, 27).getTime(),
				new GregorianCalendar(2026, 2, 30, 12, 0).getTime()));
	}
}
