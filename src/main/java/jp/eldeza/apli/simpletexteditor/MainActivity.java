/*
 * A one-activity text editor that builds every screen in code and swaps it in with setContentView:
 * the editing screen, the file name and save screen, and the file list. The body text passes
 * between screens through stHonbun. The file name passes through stFileName, and selFile chooses
 * whether a save overwrites a loaded file or writes a new one in the SimpleTextEditor folder under
 * the app's external files directory. Load asks for an extension, stores it in preferences, and
 * collects matching files into allFiles, where index 0 is a null header. Each list row loads or
 * deletes by that index. Text size and colour are kept in SharedPreferences and applied again each
 * time the main screen is rebuilt.
 */
package jp.eldeza.apli.simpletexteditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

//MainActivityクラスを定義開始
//app名：シンプルテキストエディター
//機能：テキストファイルの保存・読み込み・編集のみを実装
//使用上の注意：スマホ端末（現在ご使用のもの）の「設定」⇒「アプリの権限」から当アプリの「ストレージ」をＯＮにすること
public class MainActivity extends Activity {

	//固定値（定数）を定義

	//Viewの幅と高さとして定数を定義
	//フィールドの幅
	private static final int FP = LinearLayout.LayoutParams.FILL_PARENT;
	//フィールドの高さ
	private static final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;

	//フォントの大きさの定数
	private static final float STR_BIG =48;
	/**
	 * setTextSize(float) reads these as scaled pixels; swt_size 0, 1 and 2 select STR_BIG, STR_MID
	 * and STR_SML in both dspScrnMain and the options menu.
	 */
	private static final float STR_MID =24;
	private static final float STR_SML =14;

	//グローバル変数を定義

	//その他のＧ変数
	//端末画面の幅
	private int SCREEN_WIDTH = 0;
	//端末画面の高さ
	private int SCREEN_HEIGHT = 0;
	//端末画面の中心点
	//Ｘ座標
	private int CENTER_X = 0;
	//Ｙ座標
	private int CENTER_Y = 0;

	//データファイルに記録する/したデータあり(true)又はない(false)
	private boolean newDataFlg = false;

	//ファイルアクセス用変数

	//ファイル書き込み用のＧ変数（出力）
	//データの書き込みを行う場合の、ファイル出力ストリーム生成処理、
	//ＯｕｔｐｕｔＳｔｒｅａｍＷｒｉｔｅｒクラスの設定、
	//ＰｒｉｎｔＷｒｉｔｅｒクラスの設定
	private FileOutputStream fos = null;
	/**
	 * The save handler assigns these on every save and closes them on both the success path and
	 * the failure path.
	 */
	private OutputStreamWriter osw = null;
	private PrintWriter pw = null;

	//ファイル読込み用のＧ変数（入力）
	private FileInputStream fis = null;
	/**
	 * readDataFile assigns these for each load; on failure, every one that is non-null is closed,
	 * in reverse order of opening.
	 */
	private InputStreamReader isr = null;
	private BufferedReader br = null;

	//ファイル名一覧表示時の削除位置ポインタ
	private int delPos = 0;

	//データ一覧表示画面＆新規作成データ用Ｇ変数
	//画面トップのＬayout
	private TableLayout topLayout = null;
	//TableLayoutをTableRowに分割
	private TableLayout mdlLayout = null;

	//使い回しＴＶ
	//１行空けのＴＶ
	private TextView tvBr = null;

	//データを削除する場合のアラートダイアログ
	//タイトル
	private AlertDialog.Builder alertDialog = null;

	//トースト用Ｇ変数
	private Handler handler = null;
	/**
	 * showToastMessage stores its text here, and the posted Runnable reads this field when it
	 * runs, not when it is posted.
	 */
	private String tstMsg = null;
	/**
	 * Set to this in onCreate and used as the Context for toasts shown from the Handler.
	 */
	private MainActivity context = null;

	//本文のEditText
	private EditText etHonbun = null;
	//本文（ファイルコンテンツ）の保存用変数
	private String stHonbun = null;

	//ファイル名保存用のEditText
	private EditText etFileName = null;
	//表示用のTextView
	private TextView tvFileName = null;

	//ArrayListに保存済みファイル名を格納
	private ArrayList<File> allFiles = null;

	//本文をファイルに保存する際に使用する、ユーザが指定したファイル名を保存しておく用Ｇ変数
	private String stFileName = null;
	//ダイアログ用Ａｃｔｉｖｉｔｙ
	private final Activity acty = this;

	//文字サイズ・文字カラーの変数（初期値：１、１）
	private int swt_color = 1;
	/**
	 * Both are read again from preferences whenever the main screen is built and rewritten by the
	 * menu, so these fields only carry values between those points.
	 */
	private int swt_size = 1;

	//ファイル一覧表示の拡張子設定用Ｇ変数
	private EditText etKakuchoshi = null;
	/**
	 * Holds the extension without its dot; it is loaded from the preference key stKakuchoshi with
	 * default txt, filters the file search and titles the list header.
	 */
	private String stKakuchoshi = null;

	//サブディレクトリにあるファイルを読み込む時に使用
	private File selFile = null;

	//プリファレンスの変数定義
	private SharedPreferences preferences = null;
	/**
	 * One Editor, obtained in onCreate, is reused for every commit of swt_size, swt_color and
	 * stKakuchoshi.
	 */
	private SharedPreferences.Editor editor = null;

	//ＭａｉｎＡｃｔｉｖｉｔｙのメイン処理 開始
	@Override
	protected void onCreate(Bundle savedState) {

		//ｓｕｐｅｒ（Ａｃｔｉｖｉｔｙ
		super.onCreate(savedState);

		//強制非全画面の指定を解除
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		//全画面表示（ステータスバーを表示しない）
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		//初期設定：ＡｎｄｒｏｉｄＳＤＫからテーマを設定
		setTheme(android.R.style.Theme_Holo);

		//このインスタンス(this)をＧ変数にセット
		context = this;

		//Handlerを生成
		handler = new Handler();

		//画面そのものの処理
		// 端末画面のWindowManagerを取得
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		// 端末画面サイズを取得
		Display dp = wm.getDefaultDisplay();
		//横の長さをＧ変数にセット
		SCREEN_WIDTH = dp.getWidth();
		//縦の長さをＧ変数にセット
		SCREEN_HEIGHT = dp.getHeight();
		//横サイズの中心をＧ変数にセット
		CENTER_X = SCREEN_WIDTH / 2;
		//縦サイズの中心をＧ変数にセット
		CENTER_Y = SCREEN_HEIGHT / 2;

		//まず以下のプリファレンス処理で保存されている設定を読み込む
		//読込み開始
		preferences = getSharedPreferences("simpletexteditor", MODE_PRIVATE);
		//書き込み開始
		editor = preferences.edit();

		//拡張子を読み出し
		stKakuchoshi = preferences.getString("stKakuchoshi", "txt");

		//Ｇ変数初期化
		stFileName = null;
		// With stFileName null, the first main screen makes a timestamped name; with selFile null,
		// a save goes to a new path in the SimpleTextEditor folder.
		selFile = null;

		//メイン画面表示
		dspScrnMain();
	}

	//メイン画面表示
	//ファイル名を指定して保存、又はファイル名一覧表示から選択して読込みという2つの選択肢を画面に表示させ、選択された状態に遷移する
	public void dspScrnMain() {

		//画面をクリアするための画面真っ白のLL
		topLayout = new TableLayout(this);
		// The whole screen is rebuilt on every call. etHonbun is recreated from stHonbun, so typed
		// text survives only if it was copied into stHonbun first, by saving or by a 戻る button.
		topLayout.setBackgroundColor(Color.WHITE);
		topLayout.setGravity(Gravity.CENTER);

		// topLayout stacks two TableLayouts: this first one holds the Load, name and Save row, and
		// the one built below holds the editor.
		mdlLayout = new TableLayout(this);
		mdlLayout.setBackgroundColor(Color.WHITE);
		mdlLayout.setGravity(Gravity.CENTER);
		// layout 幅　高さ分割数を設定
		TableRow.LayoutParams lp;

		//ボタンとテキストボックス用のエリア

		TableRow rwTv;

		//横Layout
		rwTv = new TableRow(this);
		rwTv.setGravity(Gravity.CENTER);

		//ラベルボタン用のレイアウト
		lp = new TableRow.LayoutParams(FP, WC);
		lp.span = 1;

		//ラベルボタン、ファイル名一覧表示
		Button btnLoad = new Button(this);
		btnLoad.setText("Load");
		// The list is built only after OK with a dot-free value; if the value has a dot, a toast
		// shows and the current screen stays.
		btnLoad.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				//拡張子指定用のダイアログ
				etKakuchoshi = new EditText(acty);
				etKakuchoshi.setHint("拡張子('.'は除く)を入力");
				etKakuchoshi.setText(stKakuchoshi);
				etKakuchoshi.setSingleLine();
				new AlertDialog.Builder(acty)
						.setTitle("拡張子設定")
						.setMessage("一覧表示するファイルの拡張子('.'は除く)を設定してください")
						.setView(etKakuchoshi)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int which) {

										//編集後のEditTextからString型の値を取得
										String tmpStr = etKakuchoshi.getText().toString();

										// Any dot is refused, so txt passes while .txt or tar.gz
										// do not; an empty value is accepted and later lists every
										// file.
										if (tmpStr.indexOf(".") != -1) {
											Toast.makeText(acty,
													"'.'は除いてください",
													Toast.LENGTH_LONG).show();
											return;
										}

										//編集後の拡張子をＧ変数にセット
										stKakuchoshi = tmpStr;
										//プリファレンス管理に保存
										editor.putString("stKakuchoshi",
												stKakuchoshi);
										// commit writes synchronously, so the extension is stored
										// before the list is built.
										editor.commit();

										//ファイル一覧を表示
										dspFileIchiran();
									}
								}).show();
			}
		});

		rwTv.addView(btnLoad, lp);

		//ここで見出しをセット
		if (stFileName == null) {
			//新規保存の場合
			//ファイル名に日付を付与
			stFileName = "NewFile_" + getNowDate("yyyyMMdd_HHmmss") + ".txt";
		}

		//ファイル名表示用ＴＶ
		tvFileName = new TextView(this);
		// The pattern yyyyMMdd_HHmmss gives eight date digits, an underscore and six time digits,
		// so generated names sort by creation time; they always end in .txt whatever stKakuchoshi
		// is.
		tvFileName.setText(stFileName);
		tvFileName.setTextColor(Color.BLACK);
		tvFileName.setTextSize(12);
		tvFileName.setSingleLine();

		rwTv.addView(tvFileName, lp);

		//ラベルボタン、保存
		Button btnSave = new Button(this);
		btnSave.setText("Save");
		btnSave.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {

				//ファイル名入力画面へ
				dspNewFile();
			}
		});

		rwTv.addView(btnSave, lp);
		//見出し領域表示
		mdlLayout.addView(rwTv);

		topLayout.addView(mdlLayout);

		//再度mdlLayoutにセット
		mdlLayout = new TableLayout(this);
		mdlLayout.setBackgroundColor(Color.WHITE);
		mdlLayout.setGravity(Gravity.CENTER);

		TableRow rwHonbun = new TableRow(this);

		//本文エリア
		//本文用ＥＴをセット
		//ＥｄｉｔＴｅｘｔの設定
		etHonbun = new EditText(this);
		// stHonbun is null on first launch, and TextView.setText treats null as empty text, so the
		// editor starts blank.
		etHonbun.setText(stHonbun);

		//文字サイズ
		//プリファレンスから文字サイズを読み出し
		swt_size = preferences.getInt("swt_size", 1);

		// A stored value outside 0 to 2 matches no case and leaves the EditText at its default
		// size.
		switch (swt_size) {
			case 0:
				//大な文字
				etHonbun.setTextSize(STR_BIG);
				break;
			case 1:
				//中な文字
				etHonbun.setTextSize(STR_MID);
				break;
			case 2:
				//小の文字
				etHonbun.setTextSize(STR_SML);
				break;
		}
		etHonbun.setGravity(Gravity.TOP);
		//エディットテキストの横幅・高さ
		etHonbun.setWidth(SCREEN_WIDTH);
		// Pixels, not dp: on a 1920-pixel-tall display the editor is 1620 pixels high, which
		// leaves room for the header row.
		etHonbun.setHeight(SCREEN_HEIGHT - 300);
		//複数行のテキスト入力を受け付ける
		etHonbun.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

		//文字色・背景色
		//プリファレンスの読み込み
		swt_color = preferences.getInt("swt_color", 1);
		// Only 0 and 1 are handled; any other stored value keeps the EditText's theme colours.
		switch (swt_color) {
			case 0:
				//黒の背景、白の文字
				etHonbun.setBackgroundColor(Color.BLACK);
				etHonbun.setTextColor(Color.WHITE);
				break;
			case 1:
				//薄グレーの背景、黒の文字
				etHonbun.setBackgroundColor(Color.LTGRAY);
				etHonbun.setTextColor(Color.BLACK);
				break;
		}

		//LPセット
		lp = new TableRow.LayoutParams(FP, WC);
		//レイアウトのバックカラー
		rwHonbun.setBackgroundColor(Color.RED);
		//エレメントのレイアウトパラメータをセット
		rwHonbun.addView(etHonbun, lp);

		//見出し領域表示
		mdlLayout.addView(rwHonbun);

		topLayout.addView(mdlLayout);

		// This replaces whatever screen was showing, including the list or a WebView.
		setContentView(topLayout);
	}

	/**
	 * Posts to the Handler made in onCreate on the main thread, so the toast is shown there
	 * whatever thread calls this.
	 */
	private void showToastMessage(String str) {

		//トースト用メッセージ
		tstMsg = str;

		//現在のスレッドでハンドラーにキューイング
		handler.post(new Runnable() {

			public void run() {
				//トーストを表示
				Toast.makeText(context, tstMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	//再帰的にファイルを探す
	private void searchAllFiles(File base) {

		// The search starts at the root of getExternalFilesDir and descends into every
		// subdirectory, including SimpleTextEditor. listFiles() can return null for an unreadable
		// directory, which is skipped. A file matches when its lowercased name ends with the
		// lowercased stKakuchoshi, with no dot added; an empty stKakuchoshi matches every file.
		if (base.isDirectory()) {

			File[] list = base.listFiles();
			if (list == null) {
				return;
			}

			// Recursion goes as deep as the directory tree; matches are appended in listFiles
			// order, which java.io.File does not sort.
			for (File f : list) {
				searchAllFiles(f);
			}
		} else {
			//ファイル判定処理を追記してArrayに追加（拡張子が設定値のもの、未設定なら全て）
			if (base.getName().toLowerCase().endsWith(stKakuchoshi.toLowerCase())
					|| "".equals(stKakuchoshi)) {
				//拡張子が該当する場合
				//Arrayにファイルを追加
				allFiles.add(base);
			}
		}
	}

	//ファイル一覧表示
	private void dspFileIchiran() {

		//ListViewとその中に入れるArrayAdapterの宣言と確保
		FileIchiranArrayAdapter fileArrayAdapter = new FileIchiranArrayAdapter(this, R.layout.listview_f);

		//ファイル一覧用ＡｒｒａｙＬｉｓｔの生成
		allFiles = new ArrayList<File>();

		//先頭は見出し行
		allFiles.add(null);

		//再帰処理でスタートから検索、一覧表示メソッド
		searchAllFiles(getDir());

		//リストビューに表示させるためにArrayAdapterを使う
		for (int i = 0; i < allFiles.size(); i++) {
			// Items go in the same order as allFiles, so an adapter position is always the
			// index into allFiles. Index 0 is the null header row, which getView handles
			// separately.
			fileArrayAdapter.add(allFiles.get(i));
		}

		// Each row is inflated from listview_f by the adapter's getView, and the ListView becomes
		// the whole screen.
		ListView lv = new ListView(this);
		lv.setAdapter(fileArrayAdapter);
		//ListViewを画面にセットして処理を終了
		setContentView(lv);
	}

	//ファイル名の新規入力or変更処理
	private void dspNewFile() {

		//TLRとボタン登場
		LinearLayout topLayout = new LinearLayout(this);
		// This local layout hides the field of the same name, so the main screen's topLayout field
		// is not touched here.
		topLayout.setOrientation(LinearLayout.VERTICAL);

		//ファイル名保存用のＴＶ作成
		TextView tvFName = new TextView(this);
		tvFName.setText("ファイル名(拡張子含む)");
		//ファイル名保存用のＥＴ
		etFileName = new EditText(this);
		// One line together with plain text input keeps Enter from adding a line break to the
		// name.
		etFileName.setMaxLines(1);
		etFileName.setInputType(InputType.TYPE_CLASS_TEXT);
		// The field starts with the current name, either the generated timestamp name or the name
		// of the loaded file.
		etFileName.setText(stFileName);

		//ファイル名入力画面の担当＆TL作成、デザイン担当
		TableLayout tLayout;
		TableRow rwLabelBtn;

		Button btnDspDel = new Button(this);
		// This clears only the name field; the body text and selFile are unchanged.
		btnDspDel.setText("消去");
		btnDspDel.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				//ファイル名編集画面の消去ボタンを押した時の処理

				//ＥＴにセットされているものを空にする
				etFileName.setText("");
			}
		});

		tLayout = new TableLayout(this);
		tLayout.setGravity(Gravity.CENTER);

		//横Tableレイアウト、各ボタンセット
		rwLabelBtn = new TableRow(this);

		//文字と消去ボタンセット
		rwLabelBtn.addView(tvFName);
		rwLabelBtn.addView(btnDspDel);
		//TLにセット
		tLayout.addView(rwLabelBtn);
		//TのTLにセット
		topLayout.addView(tLayout);

		//ED
		topLayout.addView(etFileName);

		//戻るのボタンセット
		Button btnReturn = new Button(this);
		btnReturn.setText("戻　る");

		btnReturn.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {

				//入力中の本文を保持してメイン画面に戻る
				stHonbun = etHonbun.getText().toString();
				dspScrnMain();
			}
		});

		//保存のボタンセット
		Button btnSaveFileNm = new Button(this);
		btnSaveFileNm.setText("保　存");

		btnSaveFileNm.setOnClickListener(new OnClickListener() {
			//保存ボタンを押したときの処理
			public void onClick(View v) {

				//ファイル名のＥＴからファイル名を取得（Stringに入れる）
				// Both values are copied into fields before writing, so the main screen redraw
				// shows exactly what was saved.
				stFileName = etFileName.getText().toString();

				//本文のＥＴからファイル本文を取得（Stringに入れる）
				stHonbun = etHonbun.getText().toString();

				try {
					// After a load, selFile is the target and the typed name only updates
					// stFileName for display; otherwise getPath joins the typed name to the
					// SimpleTextEditor folder.
					if (selFile == null) {
						//新規保存の場合の処理

						//ファイル出力ストリーム生成
						fos = new FileOutputStream(getPath(), false);

					} else {
						//読み込んだ既存ファイルに上書き保存
						fos = new FileOutputStream(selFile, false);
					}

					//ＯｕｔｐｕｔＳｔｒｅａｍＷｒｉｔｅｒクラスの設定
					osw = new OutputStreamWriter(fos, "UTF-8");
					//ＰｒｉｎｔＷｒｉｔｅｒクラスの設定
					PrintWriter pw = new PrintWriter(osw);

					//本文をファイルに書き込み
					// The text is written as is, with no line break added. After a load-save round
					// trip a file holding "a" becomes "a\n", while a file holding "a\n" stays
					// "a\n".
					Log.e("!!!!!!!!!!!!!!!!!", "save stHonbun:"
							+ stHonbun);

					//pwにセット
					pw.append(stHonbun);

					//ファイルにデータを保存して閉じる（書き込みエラーはPrintWriterが隠すので確認）
					pw.close();
					// A failed write surfaces only through checkError; throwing here sends control
					// to the catch, so the failure toast and the list screen follow.
					if (pw.checkError()) {
						throw new IOException("write failed");
					}

					// Closing the PrintWriter already closed osw and fos through the chain;
					// closing a closed stream again has no further effect.
					osw.close();
					fos.close();

				} catch (Exception e) {

					//エラーの内容を出力
					e.printStackTrace();

					//例外時の後処理
					if (pw != null) {
						pw.close();
					}
					if (osw != null) {
						try {
							osw.close();
						} catch (IOException ie) {
							ie.printStackTrace();
						}
					}
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException ie) {
							ie.printStackTrace();
						}
					}

					//書き込み失敗のメッセージ
					Toast.makeText(acty, "ファイル保存に失敗しました。\n"
							+ "スマホの「設定」から「アプリの権限」を選択し、"
							+ "当アプリの「ストレージ」をＯＮにしてください。", Toast.LENGTH_LONG).show();

					//一応ファイル名一覧表示に遷移
					dspFileIchiran();
					// This return skips the success toast and the main screen, so the list is left
					// showing after a failure.
					return;
				}

				Toast.makeText(acty, "保存しました", Toast.LENGTH_LONG).show();
				//メイン画面に戻る
				dspScrnMain();
			}
		});

		//ボタン用TL、レイアウター
		tLayout = new TableLayout(this);
		tLayout.setGravity(Gravity.CENTER);

		//横Tableレイアウト、戻る・保存ボタンセット
		rwLabelBtn = new TableRow(this);
		rwLabelBtn.addView(btnReturn);
		rwLabelBtn.addView(btnSaveFileNm);
		tLayout.addView(rwLabelBtn);
		//TのTl
		topLayout.addView(tLayout);

		//画面表示
		//ファイル名入力画面を表示、以後は保存処理などを行う
		setContentView(topLayout);
	}

	//データファイルの読込み
	private void readDataFile(int position) {

		// The position indexes allFiles and must be 1 or more, because index 0 is null.
		try {
			// ファイル入力ストリーム生成
			fis = new FileInputStream(allFiles.get(position));
			// ＩｎｐｕｔＳｔｒｅａｍＲｅａｄｅｒクラスの設定
			isr = new InputStreamReader(fis, "UTF-8");
			// ＢｕｆｆｅｒｅｄＲｅａｄｅｒクラスの設定
			br = new BufferedReader(isr);

			//読み込んだ文字をsbfに格納
			StringBuffer sbf = new StringBuffer();

			// readLine drops \n, \r and \r\n alike, and each line gets \n back, so a file holding
			// x\r\ny reads as x\ny\n.
			String stBf = "";

			while ((stBf = br.readLine()) != null) {
				sbf.append(stBf + "\n");
			}

			Log.e("!!!!!!!!!!!!!!!!!", "read sbf:" + sbf.toString());

			//読み込んだファイルのデータを保存する
			stHonbun = sbf.toString();

			//データファイルを閉じる
			br.close();
			// dspScrnMain builds a fresh tvFileName from stFileName just after this, so the new
			// screen shows the loaded name.
			isr.close();
			fis.close();

			//TVのテキストにファイル名セット
			tvFileName.setText(stFileName);

			//読み出し終了、メイン画面に戻る
			dspScrnMain();

		} catch (Exception e) {
			//読み込み失敗のメッセージ
			Toast.makeText(acty, "ファイル読み込みに失敗しました。\n"
					+ "スマホの「設定」から「アプリの権限」を選択し、"
					+ "当アプリの「ストレージ」をＯＮにしてください。", Toast.LENGTH_LONG).show();

			//エラーの内容を出力
			e.printStackTrace();

			//読めなかったファイルを保存先にしない（次の保存は新規ファイル）
			stFileName = null;
			selFile = null;

			//例外時の後処理
			if (br != null) {
				try {
					br.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			if (isr != null) {
				try {
					isr.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	//ファイル保存時のパス生成
	private File getPath() {

		// If external storage is unavailable, getExternalFilesDir returns null and this line
		// throws; in the save handler that exception becomes the failure toast.
		String dirPath = getExternalFilesDir(null).getPath() + "/SimpleTextEditor";

		//ここでディレクトリを生成(すでにある場合はmkdirしない)
		File dir = new File(dirPath);

		//ディレクトリが存在しない場合
		if (!dir.exists()) {
			//ディレクトリを生成
			dir.mkdir();
		}

		//ファイルＤＩＲ＋ファイル名の形でＦＩＬＥを設定
		String filePath = getExternalFilesDir(null).getPath() + "/SimpleTextEditor/" + stFileName;

		// For example, stFileName memo.txt gives <external files dir>/SimpleTextEditor/memo.txt;
		// mkdir above creates only that one folder level.
		return new File(filePath);
	}

	//ファイル検索の起点となるディレクトリ取得
	private File getDir() {

		// The search starts one level above SimpleTextEditor, so matching files anywhere in the
		// app's external files directory are listed too.
		String dirPath = getExternalFilesDir(null).getPath();

		return new File(dirPath);
	}

	//削除の確認ダイアログを表示
	private void dspDialogDelFile(int pos) {
		// delPos is copied into the OK listener's own pos field when the listener is created, so
		// each dialog deletes the row it was opened for.
		delPos = pos;

		//ダイアログ作成
		AlertDialog.Builder alertDlgBd = new AlertDialog.Builder(this);

		//タイトル
		alertDlgBd.setTitle("削除確認");

		//メッセージ
		alertDlgBd.setMessage("削除します。\nよろしいですか？");

		//削除するボタン
		alertDlgBd.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {

					private int pos = delPos;

					public void onClick(DialogInterface dialog, int which) {

						//データ削除する場合の処理

						//ファイル名一覧表示で該当ファイルを削除
						File delFile = allFiles.remove(pos);

						// dspFileIchiran then scans the disk again, so the list rebuilt afterwards
						// shows what is actually stored.
						delFile.delete();

						//ファイル名一覧を表示（再画面表示）
						dspFileIchiran();
					}
				});

		//キャンセルボタン
		alertDlgBd.setNegativeButton("キャンセル",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
					}
				});

		alertDlgBd.show();
	}

	//消去の確認ダイアログ
	private void dspDialogDelDataAll() {
		//ダイアログ作成
		AlertDialog.Builder alertDlgBd = new AlertDialog.Builder(this);

		//タイトル
		alertDlgBd.setTitle("データ全消去確認");

		//メッセージ
		alertDlgBd.setMessage("このデータの内容を全て消去します。\nよろしいですか？");

		//削除するボタン
		alertDlgBd.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

					}
				});

		//キャンセルボタン
		alertDlgBd.setNegativeButton("キャンセル",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
					}
				});

		alertDlgBd.show();
	}

	//日付処理のメソッド（現在日時を指定フォーマットの文字列で返す）
	public static String getNowDate(String format) {

		// Uses the default locale and time zone; a new formatter per call avoids sharing one
		// SimpleDateFormat.
		SimpleDateFormat df = new SimpleDateFormat(format);

		return df.format(new Date());
	}

	//オプションメニューの作成
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Item ids 1 to 8 match the cases in onOptionsItemSelected; all items share group 0 and
		// order 0, so they appear in the order added.
		menu.add(0, 1, 0, "文字サイズ：大");
		menu.add(0, 2, 0, "文字サイズ：中");
		menu.add(0, 3, 0, "文字サイズ：小");

		menu.add(0, 4, 0, "文字：白　背景：黒");
		menu.add(0, 5, 0, "文字：黒　背景：薄灰");

		menu.add(0, 6, 0, "新規作成");
		menu.add(0, 7, 0, "プライバシーポリシー");
		menu.add(0, 8, 0, "Sample Vendor Home Page");

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning true lets the menu be shown every time it is opened.
		return true;
	}

	//メニューの各機能を実装
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Cases 1 to 5 restyle the most recently built etHonbun immediately, even if another
		// screen is showing, and store the choice so the next dspScrnMain applies it again.
		switch (item.getItemId()) {
			case 1:
				//文字サイズ：大
				etHonbun.setTextSize(STR_BIG);
				//プリファレンス保存
				swt_size = 0;
				// commit writes synchronously before the menu handler returns.
				editor.putInt("swt_size", swt_size);
				editor.commit();
				break;

			case 2:
				//文字サイズ：中
				etHonbun.setTextSize(STR_MID);
				//プリファレンス保存
				swt_size = 1;
				editor.putInt("swt_size", swt_size);
				editor.commit();
				break;

			case 3:
				//文字サイズ：小
				etHonbun.setTextSize(STR_SML);
				//プリファレンス保存
				swt_size = 2;
				editor.putInt("swt_size", swt_size);
				editor.commit();
				break;

			case 4:
				//文字カラー：白　背景カラー：黒
				etHonbun.setBackgroundColor(Color.BLACK);
				etHonbun.setTextColor(Color.WHITE);
				//プリファレンス保存
				swt_color = 0;
				editor.putInt("swt_color", swt_color);
				editor.commit();
				break;

			case 5:
				//文字カラー：黒　背景カラー：薄グレー
				etHonbun.setBackgroundColor(Color.LTGRAY);
				etHonbun.setTextColor(Color.BLACK);
				//プリファレンス保存
				swt_color = 1;
				editor.putInt("swt_color", swt_color);
				editor.commit();
				break;

			case 6:
				//新規作成
				stFileName = null;
				selFile = null;
				//一応空にしとく
				stHonbun = "";
				dspScrnMain();

				break;

			case 7:
				//プライバシーポリシー
				this.setContentView(R.layout.main);
				//WebViewをセット
				WebView wb = findViewById(R.id.webview);
				wb.loadUrl("https://vendor.example/android_appli/ex/privacy_policy.html");
				break;

			case 8:
				//ホームページ
				this.setContentView(R.layout.main);
				//WebViewをセット
				WebView wb2 = findViewById(R.id.webview);
				//JavaScriptを使用可能にする
				WebSettings settings = wb2.getSettings();
				// JavaScript is turned on only for this WebView; the privacy policy page loads
				// with default settings.
				settings.setJavaScriptEnabled(true);

				//URLの表示
				wb2.loadUrl("https://vendor.example/home/");
				break;
		}

		// true is returned for every id, including ones with no case.
		return true;
	}

	//保存済みファイル名一覧表示のためのAdapter
	private class FileIchiranArrayAdapter extends ArrayAdapter<File> {

		private LayoutInflater inflater;
		private int layout;
		/**
		 * Set to pos just before a row's listeners are made; each listener copies it into its own
		 * pos field, so it keeps the position it was built for.
		 */
		private int selFileNum = 0;

		public FileIchiranArrayAdapter(Context context, int textViewResourceId) {
			// The layout id is passed as the resource; getView below inflates and fills rows
			// itself, so ArrayAdapter's default text binding is not used.
			super(context, textViewResourceId);
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = textViewResourceId;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {

			View view = convertView;

			//１．ボタン２個
			//２．TextView型に対してはクリックリスナーを実装する
			//３．削除ボタンにクリックリスナーを実装して、アラートダイアログ
			//４．ファイル名一覧表示へ

			if (view == null) {
				// Recycled rows are reused; both branches set the enabled state and visibility of
				// all three buttons, and the text, size and gravity of tvFileName, so a row that
				// was a header can become a file row.
				view = inflater.inflate(layout, null);
			}

			// Position 0 holds the null header added first in dspFileIchiran.
			if (pos == 0) {
				//削除ボタンをOFF
				view.findViewById(R.id.btnFileDel).setEnabled(false);
				view.findViewById(R.id.btnFileDel).setVisibility(View.INVISIBLE);
				//見出し
				((TextView) view.findViewById(R.id.tvFileName)).setText("《" + stKakuchoshi + "ファイル一覧》");
				((TextView) view.findViewById(R.id.tvFileName)).setTextSize(12);
				//Gravity指定
				((TextView) view.findViewById(R.id.tvFileName)).setGravity(Gravity.CENTER);
				//再利用された行のクリックリスナーを解除
				view.findViewById(R.id.tvFileName).setOnClickListener(null);
				//（ファイル）戻るの設定
				view.findViewById(R.id.btnFileMake).setEnabled(true);
				view.findViewById(R.id.btnFileMake).setVisibility(View.VISIBLE);
				((Button) view.findViewById(R.id.btnFileMake)).setText("戻る");
				// The header's button returns to the editor and keeps the text from the last built
				// etHonbun.
				view.findViewById(R.id.btnFileMake).setOnClickListener(new OnClickListener() {

					public void onClick(View v) {

						//入力中の本文を保持してメイン画面に戻る
						stHonbun = etHonbun.getText().toString();
						dspScrnMain();
					}
				});
				//復旧ボタンＯＦＦ
				view.findViewById(R.id.btnRet).setEnabled(false);
				view.findViewById(R.id.btnRet).setVisibility(View.INVISIBLE);

			} else {
				//ここは中身の処理に充てる

				selFileNum = pos;

				//削除ボタンの設定
				view.findViewById(R.id.btnFileDel).setEnabled(true);
				view.findViewById(R.id.btnFileDel).setVisibility(View.VISIBLE);
				((Button) view.findViewById(R.id.btnFileDel)).setText("削除");
				view.findViewById(R.id.btnFileDel).setOnClickListener(new OnClickListener() {

					private int pos = selFileNum;

					public void onClick(View v) {
						//削除ボタン押下時の処理（削除の確認アラートダイアログを表示）
						dspDialogDelFile(pos);
					}
				});

				//TextView
				((TextView) view.findViewById(R.id.tvFileName)).setGravity(Gravity.LEFT);
				((TextView) view.findViewById(R.id.tvFileName)).setText("  " +
						allFiles.get(pos).getAbsolutePath() + "\n");
				((TextView) view.findViewById(R.id.tvFileName)).setTextSize(20);
				//クリックリスナーを登録
				view.findViewById(R.id.tvFileName).setOnClickListener(new OnClickListener() {

					private int pos = selFileNum;

					@Override
					public void onClick(View v) {

						// stFileName gets only the bare name for display, while selFile keeps the
						// whole File, so the next save overwrites it; readDataFile reads the same
						// index.
						stFileName = allFiles.get(pos).getName();
						//読み込むファイルを保持
						selFile = allFiles.get(pos);

						//データファイルの読み込み
						readDataFile(pos);
					}
				});

				//（ファイル新規）クリックリスナーの停止
				view.findViewById(R.id.btnFileMake).setEnabled(false);
				view.findViewById(R.id.btnFileMake).setVisibility(View.INVISIBLE);
				//復旧ボタンＯＦＦ
				view.findViewById(R.id.btnRet).setEnabled(false);
				view.findViewById(R.id.btnRet).setVisibility(View.INVISIBLE);

			}

			return view;
		}

		@Override
		public void add(File object) {
			// Forwards to ArrayAdapter.add; items keep their allFiles order, so adapter positions
			// equal allFiles indices.
			super.add(object);
		}
	}

}
