/*
 * In single-document mode, first offers to save the current file through saveCurrentFileDialog and
 * creates a new file only if that returns true; otherwise it creates one at once.
 */
package xj.graph2d.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 新しい空ファイルの新規作成のアクションです。
 */
class NewFileListener extends DrawAction implements ActionListener {

	/** 処理を実行します。 */
	public void actionPerformed(ActionEvent e) {
		boolean result = true;
		if (main.isSingleDocumentMode()) {
			result = main.saveCurrentFileDialog("NewFileDialog");
		}
		if (result) {
			main.newFile();
		}
	}

}
