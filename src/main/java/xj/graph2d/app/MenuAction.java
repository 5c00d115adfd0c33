/*
 * When a menu is selected, shows in the status bar the help text stored under the menu's action
 * command plus ".message"; deselecting and cancelling do nothing.
 */
package xj.graph2d.app;

import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * メニューに対するホバー状態での、メッセージ表示などのアクション指定です。
 */
class MenuAction extends DrawAction implements MenuListener {
	
	/** メニューの選択時のアクションです。 */
	public void menuSelected(MenuEvent evt){
		if(evt != null){
			Object src = evt.getSource();
			if(src != null && src instanceof JMenu){
				JMenu item = (JMenu)src;
				String key = item.getActionCommand();
				// displayHelpMessage skips this while help is disabled or when this key is the one
				// last shown.
				main.displayHelpMessage(key + ".message");
			}
		}
	}
	
	/** 選択解除時のアクションです。処理はありません。 */
	public void menuDeselected(MenuEvent evt){
	}
	
	/** キャンセル時のアクションです。 */
	public void menuCanceled(MenuEvent evt){
	}
	
}
