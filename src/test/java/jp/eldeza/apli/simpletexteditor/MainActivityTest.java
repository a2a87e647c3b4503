/*
 * Drives MainActivity as a launcher would under Robolectric, then works it only through visible
 * widgets, dialogs, list rows and menu callbacks. Helpers find views by their displayed text or by
 * fixed positions in the content tree, so each test depends on the layout order of the main
 * screen, the file-name screen and the file list. Files are placed straight into the activity's
 * external files directory, and saved files and stored preferences are read back to check what the
 * activity wrote. Each check that a preference persists starts a second activity and reads the
 * value back.
 */
package jp.eldeza.apli.simpletexteditor;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

//MainActivityの各機能のテスト（ランチャーと同じ起動から操作する）
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Generated default names are a prefix, eight digits, an underscore, six digits and .txt; the
	 * digits themselves are not checked.
	 */
	private static final String NEW_NAME = "NewFile_\\d{8}_\\d{6}\\.txt";

	@Test
	public void startShowsMainScreen() {
		MainActivity a = start();
		assertTrue(find(a, "Load") instanceof Button);
		assertTrue(find(a, "Save") instanceof Button);
		assertTrue(name(a).matches(NEW_NAME));
		EditText et = editor(a);
		assertEquals("", et.getText().toString());
		// getTextSize reports pixels, so the expected 24sp is converted with the test display's
		// metrics.
		assertEquals(sp(a, 24), et.getTextSize(), 0.01f);
		assertEquals(Color.BLACK, et.getCurrentTextColor());
		assertEquals(Color.LTGRAY, ((ColorDrawable) et.getBackground()).getColor());
	}

	@Test
	public void saveWritesNewFileAndReturns() throws Exception {
		MainActivity a = start();
		String generated = name(a);
		editor(a).setText("こんにちは\n二行目");
		click(a, "Save");
		// The file-name screen pre-fills its field with the generated name, so that text is how
		// the field is found.
		EditText field = (EditText) find(a, generated);
		field.setText("memo.txt");
		// After saving, the main screen returns and keeps both the new name and the edited text.
		click(a, "保　存");
		assertEquals("こんにちは\n二行目", read(new File(a.getExternalFilesDir(null), "SimpleTextEditor/memo.txt")));
		assertEquals("保存しました", ShadowToast.getTextOfLatestToast());
		assertEquals("memo.txt", name(a));
		assertEquals("こんにちは\n二行目", editor(a).getText().toString());
	}

	@Test
	public void fileNameScreenClearsAndGoesBackWithoutWriting() {
		MainActivity a = start();
		String generated = name(a);
		editor(a).setText("書きかけ");
		click(a, "Save");
		EditText field = (EditText) find(a, generated);
		click(a, "消去");
		assertEquals("", field.getText().toString());
		click(a, "戻　る");
		assertEquals("書きかけ", editor(a).getText().toString());
		// Going back must not even create the save folder.
		assertFalse(new File(a.getExternalFilesDir(null), "SimpleTextEditor").exists());
		// Opening the list and pressing its header's back button (row 0) must also leave the
		// unsaved text in place.
		load(a, "txt");
		row(a, 0).findViewById(R.id.btnFileMake).performClick();
		assertEquals("書きかけ", editor(a).getText().toString());
	}

	@Test
	public void failedSaveToastsAndShowsList() throws Exception {
		MainActivity a = start();
		click(a, "Save");
		click(a, "消去");
		// Saving with an empty name fails, and the app then shows the file list, whose header row
		// names the stored extension.
		click(a, "保　存");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("ファイル保存に失敗しました。"));
		assertEquals("《txtファイル一覧》", rows(a).get(0));
		//書き込みが失敗する保存先（容量不足と同じ）
		File dir = new File(a.getExternalFilesDir(null), "SimpleTextEditor");
		dir.mkdirs();
		Files.createSymbolicLink(new File(dir, "full.txt").toPath(), new File("/dev/full").toPath());
		// The header's back button returns to the main screen before a second save that fails for
		// a different reason.
		row(a, 0).findViewById(R.id.btnFileMake).performClick();
		editor(a).setText("本文");
		click(a, "Save");
		click(a, "消去");
		((EditText) find(a, "")).setText("full.txt");
		click(a, "保　存");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("ファイル保存に失敗しました。"));
	}

	@Test
	public void loadListsFilesByStoredExtension() throws Exception {
		MainActivity a = start();
		File base = a.getExternalFilesDir(null);
		File txt = write(new File(base, "a.txt"), "x");
		File sub = write(new File(base, "sub/B.TXT"), "y");
		File md = write(new File(base, "c.md"), "z");
		// load returns the extension shown in the dialog, which is the one stored before this
		// press; null keeps txt. The listing searches subfolders and matches the extension
		// ignoring case, as B.TXT shows.
		assertEquals("txt", load(a, null));
		// Row 0 is the header, and list order is not asserted, so only rows from 1 on are sorted.
		assertEquals(Arrays.asList(txt.getPath(), sub.getPath()), sorted(rows(a), 1));
		assertEquals("txt", load(a, "md"));
		assertEquals(Arrays.asList("《mdファイル一覧》", md.getPath()), rows(a));
		// An empty extension lists every file and is itself stored, as the last assertion checks.
		assertEquals("md", load(a, ""));
		assertEquals(Arrays.asList(txt.getPath(), md.getPath(), sub.getPath()), sorted(rows(a), 1));
		assertEquals("", a.getSharedPreferences("simpletexteditor", 0).getString("stKakuchoshi", null));
	}

	@Test
	public void extensionWithDotIsRefusedAndHeaderGoesBack() {
		MainActivity a = start();
		load(a, ".txt");
		assertEquals("'.'は除いてください", ShadowToast.getTextOfLatestToast());
		// The default is txt, so this passes whether the key was never written or still holds txt.
		assertEquals("txt", a.getSharedPreferences("simpletexteditor", 0).getString("stKakuchoshi", "txt"));
		assertTrue(find(a, "Load") instanceof Button);
		load(a, "txt");
		row(a, 0).findViewById(R.id.btnFileMake).performClick();
		assertTrue(find(a, "Load") instanceof Button);
	}

	@Test
	public void openedFileIsShownAndOverwrittenInPlace() throws Exception {
		MainActivity a = start();
		File note = write(new File(a.getExternalFilesDir(null), "sub/note.txt"), "一\r\n二");
		open(a, note);
		// Reading turns CRLF into LF and ends every line with a newline, so two CRLF-separated
		// lines come back as two lines each ending in LF.
		assertEquals("一\n二\n", editor(a).getText().toString());
		assertEquals("note.txt", name(a));
		editor(a).setText("改");
		click(a, "Save");
		// Saving with the pre-filled name writes back into the opened file's own folder, not into
		// the app's save folder.
		click(a, "保　存");
		assertEquals("改", read(note));
		assertFalse(new File(a.getExternalFilesDir(null), "SimpleTextEditor/note.txt").exists());
	}

	@Test
	public void deleteAsksAndDeletesOnlyOnOk() throws Exception {
		MainActivity a = start();
		File f = write(new File(a.getExternalFilesDir(null), "d.txt"), "x");
		load(a, "txt");
		// Row 1 is the only file, since row 0 is the header.
		row(a, 1).findViewById(R.id.btnFileDel).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("削除確認", shadowOf(d).getTitle().toString());
		press(d, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(f.exists());
		row(a, 1).findViewById(R.id.btnFileDel).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertFalse(f.exists());
		// After deleting, the list is rebuilt and holds only the header.
		assertEquals(Arrays.asList("《txtファイル一覧》"), rows(a));
	}

	@Test
	public void textSizeIsAppliedStoredAndReadBack() {
		String[] titles = {"文字サイズ：大", "文字サイズ：中", "文字サイズ：小"};
		// Sizes in sp for the large, medium and small menu items; the item's position i is what
		// gets stored.
		float[] sizes = {48, 24, 14};
		for (int i = 0; i < titles.length; i++) {
			MainActivity a = start();
			menu(a, titles[i]);
			assertEquals(sp(a, sizes[i]), editor(a).getTextSize(), 0.01f);
			assertEquals(i, a.getSharedPreferences("simpletexteditor", 0).getInt("swt_size", -1));
			// A freshly started activity reads the stored index and applies the same size.
			assertEquals(sp(a, sizes[i]), editor(start()).getTextSize(), 0.01f);
		}
	}

	@Test
	public void coloursAreAppliedStoredAndReadBack() {
		String[] titles = {"文字：白　背景：黒", "文字：黒　背景：薄灰"};
		int[][] colours = {{Color.WHITE, Color.BLACK}, {Color.BLACK, Color.LTGRAY}};
		for (int i = 0; i < titles.length; i++) {
			MainActivity a = start();
			menu(a, titles[i]);
			assertEquals(i, a.getSharedPreferences("simpletexteditor", 0).getInt("swt_color", -1));
			for (EditText et : new EditText[] {editor(a), editor(start())}) {
				assertEquals(colours[i][0], et.getCurrentTextColor());
				assertEquals(colours[i][1], ((ColorDrawable) et.getBackground()).getColor());
			}
		}
	}

	@Test
	public void newDocumentAfterOpenSavesNewFile() throws Exception {
		MainActivity a = start();
		File note = write(new File(a.getExternalFilesDir(null), "note.txt"), "元");
		open(a, note);
		// A new document clears the text, generates a fresh name and drops the opened file, so the
		// next save goes to the save folder and the original stays untouched.
		menu(a, "新規作成");
		assertEquals("", editor(a).getText().toString());
		String generated = name(a);
		assertTrue(generated.matches(NEW_NAME));
		editor(a).setText("新");
		click(a, "Save");
		click(a, "保　存");
		assertEquals("新", read(new File(a.getExternalFilesDir(null), "SimpleTextEditor/" + generated)));
		assertEquals("元", read(note));
	}

	@Test
	public void menuPagesLoadTheirAddresses() {
		MainActivity a = start();
		menu(a, "プライバシーポリシー");
		// Each menu page shows a layout with R.id.webview, so the view is looked up again after
		// the second selection.
		WebView wv = a.findViewById(R.id.webview);
		assertEquals("https://vendor.example/android_appli/ex/privacy_policy.html", shadowOf(wv).getLastLoadedUrl());
		menu(a, "Sample Vendor Home Page");
		wv = a.findViewById(R.id.webview);
		assertTrue(wv.getSettings().getJavaScriptEnabled());
		assertEquals("https://vendor.example/home/", shadowOf(wv).getLastLoadedUrl());
	}

	//ここからヘルパー

	private static MainActivity start() {
		// setup runs create, start and resume and makes the activity visible, as a launcher start
		// would.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static float sp(MainActivity a, float sp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, a.getResources().getDisplayMetrics());
	}

	private static ViewGroup content(MainActivity a) {
		return a.findViewById(android.R.id.content);
	}

	/**
	 * Depth-first search returning the first TextView (buttons and edit fields included) whose
	 * text matches exactly, or null when none does, so click on a missing label throws
	 * NullPointerException.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static View find(MainActivity a, String text) {
		return find(content(a), text);
	}

	private static void click(MainActivity a, String text) {
		find(a, text).performClick();
	}

	//メイン画面：Load・ファイル名・Saveの行
	private static String name(MainActivity a) {
		// The file name is the second child of the TableRow that holds Load.
		return ((TextView) ((TableRow) find(a, "Load").getParent()).getChildAt(1)).getText().toString();
	}

	private static EditText editor(MainActivity a) {
		// The path is content, its first child, that child's second child, the first TableRow,
		// then its first child; any layout change breaks it.
		return (EditText) ((TableRow) ((ViewGroup) ((ViewGroup) content(a).getChildAt(0)).getChildAt(1)).getChildAt(0)).getChildAt(0);
	}

	private static void press(AlertDialog d, int button) {
		d.getButton(button).performClick();
		// Idling the main looper runs work posted by the click, such as dismissal and list
		// refresh, before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	//（一覧表示中なら見出しの戻るで戻って）Load→拡張子ダイアログ（extがnullなら入力しない）→OK、
	//ダイアログに入っていた拡張子を返す
	private static String load(MainActivity a, String ext) {
		// Load is absent while the list is shown, so the header's back button returns to the main
		// screen first.
		if (find(a, "Load") == null) {
			row(a, 0).findViewById(R.id.btnFileMake).performClick();
		}
		click(a, "Load");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's custom view is the extension field itself.
		EditText et = (EditText) shadowOf(d).getView();
		String shown = et.getText().toString();
		if (ext != null) {
			et.setText(ext);
		}
		press(d, AlertDialog.BUTTON_POSITIVE);
		return shown;
	}

	private static View row(MainActivity a, int pos) {
		ListView lv = (ListView) content(a).getChildAt(0);
		// Builds a fresh row from the adapter rather than reading an on-screen child, so clicks
		// reach the listeners the adapter sets; the content's first child must be the ListView at
		// this point.
		return lv.getAdapter().getView(pos, null, lv);
	}

	private static List<String> rows(MainActivity a) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < ((ListView) content(a).getChildAt(0)).getAdapter().getCount(); i++) {
			// Names are compared trimmed, so padding around the row text does not matter.
			rows.add(((TextView) row(a, i).findViewById(R.id.tvFileName)).getText().toString().trim());
		}
		return rows;
	}

	private static List<String> sorted(List<String> rows, int from) {
		List<String> sorted = new ArrayList<>(rows.subList(from, rows.size()));
		// A null comparator sorts in natural String order.
		sorted.sort(null);
		return sorted;
	}

	//一覧から該当ファイルの行をタップして開く
	private static void open(MainActivity a, File f) {
		load(a, "txt");
		List<String> rows = rows(a);
		// Tapping a row's name text opens that file.
		row(a, rows.indexOf(f.getPath())).findViewById(R.id.tvFileName).performClick();
	}

	private static void menu(MainActivity a, String title) {
		// A fresh RoboMenu is filled by the activity's own onCreateOptionsMenu; every item with a
		// matching title is selected, and no match does nothing.
		Menu m = new RoboMenu(a);
		a.onCreateOptionsMenu(m);
		for (int i = 0; i < m.size(); i++) {
			if (m.getItem(i).getTitle().toString().equals(title)) {
				a.onOptionsItemSelected(m.getItem(i));
			}
		}
	}

	private static File write(File f, String text) throws Exception {
		// Creates parent folders so that nested paths such as sub/ can be written.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(UTF_8));
		return f;
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), UTF_8);
	}
}
