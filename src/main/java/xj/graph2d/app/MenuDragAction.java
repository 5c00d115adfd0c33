/*
 * Shows status-bar help while a menu drag passes over items. Entering an item shows the text under
 * its action command plus ".message", and leaving or releasing clears the message line.
 */
package xj.graph2d.app;

import javax.swing.JMenuItem;
import javax.swing.event.MenuDragMouseEvent;
import javax.swing.event.MenuDragMouseListener;

/**
 * メニュー項目のドラッグ時のアクション指定です。
 */
class MenuDragAction extends DrawAction implements MenuDragMouseListener {

	/** ドラッグ時のアクションです。処理はありません。 */
	public void menuDragMouseDragged(MenuDragMouseEvent evt){
	}
	
	/** 入った時のアクションです。 */
	public void menuDragMouseEntered(MenuDragMouseEvent evt){
		if(evt != null){
			Object src = evt.getSource();
			if(src != null && src instanceof JMenuItem){
				JMenuItem item = (JMenuItem)src;
				String key = item.getActionCommand();
				main.displayHelpMessage(key + ".message");
			}
		}
	}
	
	/** 離れた時のアクションです。 */
	public void menuDragMouseExited(MenuDragMouseEvent evt){
		// displayMessage(null) sets the label to an empty string.
		main.displayMessage(null);
	}
	
	/** 放した時のアクションです。 */
	public void menuDragMouseReleased(MenuDragMouseEvent evt){
		main.displayMessage(null);
	}
	
}
