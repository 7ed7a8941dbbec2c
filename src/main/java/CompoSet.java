/*
 * Creates one button for each label, gives all of them the same listener, adds them to the panel
 * and returns them. Empty labels add nothing.
 */
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

// ボタン群を作ってパネルに並べる部品(IconMirror連携）

class CompoSet {

	// ラベル一つにボタン一つを作り、リスナーを付けてパネルに追加する（ラベルの順に並ぶ）
	JButton[] setButtons(JPanel panel, String[] text, ActionListener listener) {
		JButton[] buttons = new JButton[text.length];
		for(int i = 0; i < text.length; i++) {
			buttons[i] = new JButton(text[i]);
			buttons[i].addActionListener(listener);
			panel.add(buttons[i]);
		}
		return buttons;
	}
}
