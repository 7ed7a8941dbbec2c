import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;

/** BufferedImageオブジェクトの画像描画を行うラベル部品<br/>
 *
 * <p><B>クラス構造</B>
 * <ul>
 * <li>publicコンストラクタ(java.awt.image.BufferedImage)</li>
 * <li>void setImage(BufferedImage)　※ボタンイベント連携用</li>
 * <li>@Override public void paint (Graphics) 描画メソッド(フィールドのbiオブジェクトに対し、画像描画)</li>
 *
 * </ul>
 * </p>
 *
 */

public class Mirror extends JLabel {
	BufferedImage bi;
	public Mirror(BufferedImage bi) {
		this.bi = bi;
		// The preferred size equals the image size, so the enclosing JScrollPane scrolls when the
		// image is larger than the view. With no image (start picture unreadable) it keeps the default.
		if (this.bi != null) this.setPreferredSize(new Dimension(this.bi.getWidth(),this.bi.getHeight()));
	}

	void setImage(BufferedImage bi) {
		this.bi = bi;
		this.setPreferredSize(new Dimension(this.bi.getWidth(),this.bi.getHeight()));
		this.repaint();
		// revalidate makes the scroll pane pick up the new preferred size.
		this.revalidate();
	}

	@Override
	public void paint(Graphics g) {
		g.drawImage(bi, 0, 0, this);
	}
}
