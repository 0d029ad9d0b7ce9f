/*
 * Reads a UTF-8 asset as comma-separated lines and turns every line into a TextureSpec whose
 * columns 0 to 5 are text, key, x, y, width and height. The constructor fills the records vector
 * once, then register queues each spec with the TextureManager singleton. Unload later releases
 * each record through the same manager by its key.
 */
package jp.belranex.data;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Vector;

import jp.belranex.LIB.CORE.AssetReader;

public class CsvTable {

	// ROW
	public class Row {
		public ArrayList<String> cells;

		// CONSTRUCTOR
		public Row() {
			cells = new ArrayList<String>();
		}
	}

	private Vector<TextureSpec> records = null;

	// CONSTRUCTOR CSV→TableData
	public CsvTable(String fileName) {

		// CSVをバイトデータで読込
		// UTF8のバイトデータを読込
		byte[] asset = AssetReader.readAssetBytes(fileName, false, "UTF-8", "UTF-8");

		// バイトデータから文字列化
		String source;
		try {
			source = (asset == null) ? null : new String(asset, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			source = null;
		}

		// CSV文字列をCSVTableに読込
		Vector<Row> sources;
		try {
			sources = new Vector<Row>();
			readLines(source, sources);
		} catch (IOException e) {
			sources = null;
		}

		// Item配置
		records = new Vector<TextureSpec>();
		// A null asset or empty text leaves records empty, so register and unload do nothing.
		if (asset != null && 1 <= sources.size()) {
			for (int idx = 0; idx < sources.size(); idx += 1) {
				TextureSpec spec = new TextureSpec();
				spec.text = getCell(sources, idx, 0);
				spec.key = getCell(sources, idx, 1);
				// Columns a line lacks come back from getCell as "", which toInt turns into -1.
				spec.x = toInt(getCell(sources, idx, 2));
				spec.y = toInt(getCell(sources, idx, 3));
				spec.width = toInt(getCell(sources, idx, 4));
				spec.height = toInt(getCell(sources, idx, 5));
				records.add(spec);
			}
		}

		// Texture登録
		register();
	}

	/**
	 * Any text parseInt rejects, including "" and surrounding spaces, yields -1; for example "12"
	 * gives 12 but " 12" gives -1.
	 */
	private int toInt(String v) {
		int ret = -1;
		try {
			ret = Integer.parseInt(v);
		} catch (NumberFormatException e) {
			// 変換できない場合は-1
		}
		return ret;
	}

	private String getCell(Vector<Row> sources, int row, int idx) {
		Row r = sources.get(row);
		// Only the column index is range-checked; the row index must already be valid.
		return (0 <= idx && idx < r.cells.size()) ? r.cells.get(idx) : "";
	}

	private void readLines(String source, Vector<Row> sources) throws IOException {
		// 変換不要
		if (source == null) {
			return;
		}

		// 全角スペースをスペースに変換
		source = source.replaceAll("　", " ");

		// タブをスペースに変換
		source = source.replaceAll("\t", " ");

		{
			// 読込エラーフラグ
			boolean failed = false;

			// 文字列をラインに分解
			BufferedReader reader = null;

			try {
				reader = new BufferedReader(new StringReader(source));

				// ラインから配列に変換
				for (;;) {
					// １行読込
					String line = reader.readLine();
					// 抜ける
					if (null == line) {
						break;
					}

					// Row新規登録
					Row row = new Row();

					// カンマから分割
					String[] cells = line.split(",");
					for (String cell : cells) {
						row.cells.add(cell);
					}
					sources.add(row);
				}
			} catch (IOException e) {
				failed = true;
			}

			// The reader is closed even after a read failure; either failure is reported as one
			// IOException afterwards.
			try {
				// リーダーをクローズ
				if (null != reader) {
					reader.close();
				}
			} catch (IOException e) {
				failed = true;
			}

			// 途中ミス
			if (failed) {
				throw new IOException();
			}
		}
	}

	private void register(){
		TextureManager manager = TextureManager.getInstance();
		for (int i = 0; i < records.size(); i += 1) {
			manager.enqueue(records.get(i));
		}
	}
	
	public void unload(){
		TextureManager manager = TextureManager.getInstance();
		for (int i = 0; i < records.size(); i += 1) {
			manager.unload(records.get(i).key);
		}
	}
}
