package jp.valvavex.piceditor.history2;

import java.io.File;
import java.util.ArrayList;

import jp.valvavex.piceditor.effect.EditPart;
import jp.valvavex.piceditor.effect.PartsGroup;

/**
 * 編集履歴の管理。undo操作を行う。<br>
 * 1つ以上の EditCommand の集合を１つの EditHistory が管理する。<br>
 * pendingEditは、まだ確定していない直近の編集を示す EditCommand である。<br>
 */
public final class EditHistory {

	//操作中編集（直近のもの１つのみ保持）
	private EditCommand pendingEdit;

	// 確定済の編集　undo対象
	private ArrayList edits = new ArrayList();

	/**
	 * pendingEditの種類が TRANSFORM の場合に確定し、editsに加える。
	 */
	public final void commitPending() {
		// Only TRANSFORM edits are moved into the undo list here; a pending edit of any other kind
		// stays pending.
		if (this.pendingEdit != null) {
			if (this.pendingEdit.getKind() == EditCommand.TRANSFORM) {
				this.edits.add(this.pendingEdit);
				this.pendingEdit = null;
			}
		}
	}

	/**
	 * A pending TRANSFORM edit is committed first, so it sits below this edit and is undone after it.
	 */
	public final void addPartEdit(int kind, EditPart part) {
		this.commitPending();
		this.edits.add(new EditCommand(kind, part));
	}

	/**
	 * Keeps the first snapshot: later calls while an edit is pending leave its saved matrix
	 * unchanged.
	 */
	public final void beginPendingEdit(EditPart part) {
		if (this.pendingEdit == null) {
			this.pendingEdit = new EditCommand(EditCommand.TRANSFORM, part);
		}
	}
	/**
	 * Same ordering as addPartEdit: any pending TRANSFORM edit is committed before the file edit is
	 * recorded.
	 */
	public final void addFileEdit(File srcFile, PartsGroup group) {
		this.commitPending();
		this.edits.add(new EditCommand(srcFile, group));
	}


	public final void undo() {
		// A pending edit is undone and dropped before any committed edit; otherwise the newest
		// committed edit is popped.
		if (this.pendingEdit != null) {
			this.pendingEdit.execute();
			this.pendingEdit = null;
		} else if (this.edits.size() > 0) {
			EditCommand command = (EditCommand) this.edits.remove(this.edits
					.size() - 1);
			command.execute();
		}
	}

	/**
	 * 操作中の編集を返す。無い場合は null
	 *
	 * @return 操作中の編集
	 */
	public final EditCommand getPendingEdit() {
		return this.pendingEdit;
	}

	/**
	 * Clears every command and then sets edits to null, so this history is not reused after
	 * release.
	 */
	public final void release() {
		if (this.pendingEdit != null) {
			this.pendingEdit.clear();
			this.pendingEdit = null;
		}
		if (this.edits != null) {
			for (int i = 0; i < this.edits.size(); i++) {
				EditCommand command = (EditCommand) this.edits.get(i);
				command.clear();
			}
			this.edits.clear();
			this.edits = null;
		}
	}
}
