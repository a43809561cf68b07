/*
 * Exercises the LockDB singleton against Robolectric's SQLite. It covers the account, theme,
 * time-update and data-picture tables, the table check and the upgrade path. Each test drops the
 * static instance and gets a new one on the test application. The assertions pin down conventions
 * that callers rely on. Updates return the number of rows changed. A missing single row comes back
 * as an empty object or as null, depending on the table. The data-picture list is null rather than
 * empty.
 */
package com.alrito.mylock.db;

import static org.junit.Assert.*;

import com.alrito.mylock.db.tables.Account;
import com.alrito.mylock.db.tables.DataPicture;
import com.alrito.mylock.db.tables.Theme;
import com.alrito.mylock.db.tables.TimeUpdate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockDBTest {
	private LockDB db;

	@Before
	public void setUp() {
		LockDB.lockDB = null;
		db = LockDB.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Accounts: Exists by text id, update by id, a missing id gives an empty account. */
	@Test
	public void accounts() {
		// Exists takes the id as text while getAccount takes an int; both refer to account 1.
		assertFalse(db.Exists("1"));
		// A missing account is returned as an object with a null name and zero money, never as
		// null.
		Account empty = db.getAccount(1);
		assertNull(empty.getName());
		assertEquals(0, empty.getMoney());
		Account account = new Account(1, AccountConstant.account);
		account.addMoney(5);
		db.addAccount(account);
		assertTrue(db.Exists("1"));
		assertFalse(db.Exists("2"));
		// setMoney replaces the 5 added earlier, and the update must report one row changed.
		account.setMoney(12);
		account.setRemove_ads(1);
		assertEquals(1, db.updateAccount(account));
		Account stored = db.getAccount(1);
		assertEquals(AccountConstant.account, stored.getName());
		assertEquals(12, stored.getMoney());
		assertEquals(1, stored.getRemove_ads());
	}

	/** Themes go to theme or custom_theme by is_our and are found and updated only there. */
	@Test
	public void themesByIsOur() {
		// The fourth constructor argument is is_buy and the sixth is is_our. 1 sends the row to
		// the theme table and 0 to custom_theme, so both tables hold a theme1 here.
		db.addTheme(new Theme(0, "theme1", 10, 0, 1, 1, null));
		db.addTheme(new Theme(0, "theme1", 20, 0, 1, 0, "/x.png"));
		// getTheme's boolean chooses the table: true gives the cost-10 row and false the one with
		// a locale url.
		assertEquals(10, db.getTheme("theme1", true).getCost());
		assertEquals("/x.png", db.getTheme("theme1", false).getLocale_url());
		assertNull(db.getTheme("theme2", true));
		// getAllTheme(false) lists custom_theme only, so it sees just one row.
		assertEquals(1, db.getAllTheme(false).size());
		// The update goes by name within the table that is_our picks; the custom row keeps is_buy
		// 0.
		assertEquals(1, db.updateTheme(new Theme(0, "theme1", 10, 1, 1, 1, null)));
		assertEquals(1, db.getTheme("theme1", true).getIs_buy());
		assertEquals(0, db.getTheme("theme1", false).getIs_buy());
		// Updating a name that is not stored changes 0 rows and inserts nothing.
		assertEquals(0, db.updateTheme(new Theme(0, "theme2", 5, 1, 1, 0, null)));
		assertNull(db.getTheme("theme2", false));
	}

	/** The time-update row is found by id once added, and updated in place. */
	@Test
	public void timeUpdateRows() {
		assertFalse(db.isExistTimeUpdateRow("1"));
		// Unlike getAccount, a missing time-update row gives null.
		assertNull(db.getTimeUpdate(1));
		// The data string comes first and the id second; the row is then found by the text "1".
		db.addTimeUpdate(new TimeUpdate("0", 1));
		assertTrue(db.isExistTimeUpdateRow("1"));
		assertEquals(1, db.updateTimeUpdate(new TimeUpdate("99", 1)));
		assertEquals("99", db.getTimeUpdate(1).getData());
		assertFalse(db.isExistTimeUpdateRow("2"));
	}

	/** Data pictures are kept by file name; the list is null when empty. */
	@Test
	public void dataPictures() {
		// An empty table gives null, so callers must check for null before iterating.
		assertNull(db.getAllDataPicture());
		for (String name : new String[] {"a.png", "b.png"}) {
			DataPicture p = new DataPicture();
			p.setFilename(name);
			p.setCost("10");
			p.setUrl("http://x/" + name);
			db.addDataPicture(p);
		}
		DataPicture a = db.getDataPicture("a.png");
		assertEquals("http://x/a.png", a.getUrl());
		a.setCost("30");
		assertEquals(1, db.updateDataPicture(a));
		assertEquals("30", db.getDataPicture("a.png").getCost());
		db.deleteDatapicture("a.png");
		assertNull(db.getDataPicture("a.png"));
		// After deleting a.png only b.png is left, at index 0.
		assertEquals("b.png", db.getAllDataPicture().get(0).getFilename());
		db.deleteAllDataPicture();
		assertNull(db.getAllDataPicture());
	}

	/** isTableExists tells the created tables from others. */
	@Test
	public void tableExists() {
		assertTrue(db.isTableExists(TableNames.TABLE_TIME_UPDATE));
		assertTrue(db.isTableExists(TableNames.TABLE_DATAPICTURE));
		assertFalse(db.isTableExists("missing"));
		// A null table name answers false rather than throwing.
		assertFalse(db.isTableExists(null));
	}

	/** An upgrade drops every table and creates them again, empty. */
	@Test
	public void upgradeRecreatesTables() {
		db.addAccount(new Account(1, AccountConstant.account));
		db.addTimeUpdate(new TimeUpdate("0", 1));
		// onUpgrade is called directly from VERSION to VERSION + 1. Rows are gone afterwards, but
		// the tables are created again.
		db.onUpgrade(db.getWritableDatabase(), LockDB.VERSION, LockDB.VERSION + 1);
		assertFalse(db.Exists("1"));
		assertFalse(db.isExistTimeUpdateRow("1"));
		assertTrue(db.isTableExists(TableNames.TABLE_DATAPICTURE));
	}
}
