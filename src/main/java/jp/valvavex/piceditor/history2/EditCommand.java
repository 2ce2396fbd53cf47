/*
 * One undo step. The constructors capture what is needed to reverse an edit, and execute performs
 * that reversal according to kind. The part constructor saves a copy of the part's matrix and the
 * part's current index in its host. The file constructor keeps a file and a group, and execute
 * decodes that file to restore the background.
 */
package jp.valvavex.piceditor.history2;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import jp.valvavex.piceditor.effect.EditPart;
import jp.valvavex.piceditor.effect.PartsGroup;
import jp.valvavex.piceditor.image.ImageUtils;
import jp.valvavex.piceditor.drawing.JsonMatrix;

public final class EditCommand {
	/**
	 * 操作中の編集として保持される種類。<br>
	 * 巻き戻し時は保存した行列を戻す。<br>
	 */
	public final static int TRANSFORM = 2;

	/**
	 * このコマンドに対応する編集操作の種類を示す。
	 */
	private int kind = 0;

	/**
	 * 改変対象のパーツ<br>
	 */
	private EditPart part;

	/**
	 * アクション直前の行列。復帰時使う<br>
	 */
	private JsonMatrix savedMatrix;

	/**
	 * Undoの際、パーツリスト内の位置を復帰させるために使う。
	 */
	private int index;

	/**
	 * 空の編集コマンドを生成する。<br>
	 */
	public EditCommand() {
	}

	/**
	 * The part must already be in its host, since its index is read now and later used by kinds 3
	 * and 4.
	 */
	public EditCommand(int kind, EditPart part) {
		this.kind = kind;
		this.part = part;
		// 復帰データを設定
		savedMatrix = new JsonMatrix();
		// set copies the values, so later transforms of the part do not change what undo restores.
		savedMatrix.set(this.part.getMatrix());
		index = this.part.getHost().indexOfPart(part);
	}

	private PartsGroup group;
	private File file;

	public EditCommand(File file, PartsGroup group) {
		// ファイル編集
		this.kind = 5;
		this.file = file;
		this.group = group;
	}

	public final int getKind() {
		return this.kind;
	}

	/**
	 * 編集を種類に応じて巻き戻す。<br>
	 */
	public final void execute() {
		// A command from the empty constructor has kind 0, which matches no case, so execute does
		// nothing.
		switch (this.kind) {
			case 1 : {
				this.part.getHost().removePart(part, false);
				break;
			}
			case TRANSFORM : {
				this.part.setMatrix(this.savedMatrix);
				break;
			}
			case 3 : {
				this.part.getHost().movePart(part, index, false);
				break;
			}
			case 4 : {
				this.part.getHost().insertPart(index, part, false);
				break;
			}
			case 5 : {
					try {
						// Decoded at the group's sample size; any read failure becomes a
						// RuntimeException.
						Bitmap b = ImageUtils.decodeFile(this.file, this.group
								.getSampleSize(), null);
						this.group.setBackground(b, true, this.file, false);
					} catch (FileNotFoundException e) {
						throw new RuntimeException(e);
					} catch (IOException e) {
						throw new RuntimeException(e);
					}
			}
		}
	}

	/**
	 * partと保存した行列の参照を消す。
	 */
	public final void clear() {
		// file and group are left set; only the part-related references are dropped.
		this.part = null;
		this.savedMatrix = null;
	}
}
