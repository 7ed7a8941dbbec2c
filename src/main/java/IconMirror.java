/*
 * Shows a picture beside its left-right mirror image and handles the Close, Output and Input
 * buttons. The constructor loads the start picture through the Adopter and, if it was read,
 * mirrors it into bi2. It then builds the two scroll panes once. Later Input presses reload bi,
 * mirror it again and hand both images to the existing Mirror labels.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

// 元画像と鏡像を並べて表示するフレーム(Adopter連携）---------------------------------

class IconMirror extends JFrame implements ActionListener {
	JButton[] buttons;
	JPanel buttonPanel;
	CompoSet compoSet;
	JPanel panel;
	JScrollPane rightScroll,leftScroll;
	Mirror rightMirror,leftMirror;
	Container container;
	int height,width,rasterHeight,rasterWidth,index;
	File file;
	BufferedImage bi,bi2;
	WritableRaster ras;
	Adopter adopter;

	public IconMirror(Adopter adopter) {

		this.adopter = adopter;
		container = getContentPane();
		String[] btext = {"Close","Output","Input"};
		buttonPanel = new JPanel();
		compoSet = new CompoSet();
		// These labels must match the strings tested in actionPerformed.
		buttons = compoSet.setButtons(buttonPanel, btext,this);
		container.add(buttonPanel,BorderLayout.SOUTH);
		bi = adopter.getImage();

		// 読み込めなかった場合は画像なしでフレームを作る（Inputで読める）
		if (bi != null) this.setImage();
		this.setMirror();
	}

	// biを左右反転した画像をbi2に作る
	void setImage() {
		ras = bi.getRaster();
		rasterHeight = ras.getHeight();
		rasterWidth = ras.getWidth();
		height = bi.getHeight();
		width = bi.getWidth();
		// bi2はbiと同じカラーモデル（GIFのパレットなども）を使う
		bi2 = new BufferedImage(bi.getColorModel(),ras.createCompatibleWritableRaster(),bi.isAlphaPremultiplied(),null);
		WritableRaster ras2 = ras.createCompatibleWritableRaster();

		for(int x =  0;x < rasterWidth; x++) {
			for(int y =  0;y < rasterHeight; y++) {
				for(int b = 0; b < ras.getNumBands(); ++b) {
					// Column x goes to rasterWidth-1-x. For width 4, column 0 lands in 3 and
					// column 3 in 0, while rows and bands stay put.
					ras2.setSample(rasterWidth-1-x,y,b,ras.getSample(x,y,b));
				}
			}
		}
		bi2.setData(ras2);
	}

	void setMirror() {
		rightMirror = new Mirror(bi);
		leftMirror = new Mirror(bi2);
		rightScroll = new JScrollPane(rightMirror);
		leftScroll = new JScrollPane(leftMirror);
		panel = new JPanel(new GridLayout(1,2));
		// The mirror image goes on the left and the original on the right.
		panel.add(leftScroll);
		panel.add(rightScroll);
		container.add(panel,BorderLayout.CENTER);
		pack();
		setVisible(true);
		setExtendedState(JFrame.MAXIMIZED_BOTH);
	}

	// ボタンのイベントハンドラ

	public void actionPerformed(ActionEvent e) {
		String text = ((JButton)e.getSource()).getText();
		if (text.equals("Close")){
			this.dispose();
			System.exit(0); // アプリケーションを終了
		}
		if (text.equals("Output")) {
			adopter.imageOut(bi2);
		}
		if (text.equals("Input")) {
			file = adopter.imageIn();
			// In applet mode imageIn() warns and returns null, yet this call ignores the file and
			// still loads a random picture.
			BufferedImage newImage = adopter.getImage(file);
			// 読み込めなかった場合は現在の画像のままにする
			if (newImage == null) return;
			bi = newImage;
			// This must run before the labels update, because it replaces bi2.
			this.setImage();
			rightMirror.setImage(bi);
			leftMirror.setImage(bi2);
		}

	}

}
