/*
 * Decides once, at construction, whether to run as an applet or a desktop program, and sends all
 * image input and output of the mirror frame through that choice. The constructor records the mode
 * and loads the dialog icon for applets, then builds the IconMirror frame. That frame calls back
 * into getImage() for the start picture, and its buttons later call imageIn(), getImage(File) and
 * imageOut(). Applets read pictures from URLs beside the code base and show warnings instead of
 * file dialogs; desktop runs read and write local files.
 */
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/** 画像の鏡像化(入出力含む）の移し替え用クラス<br/>
 *
 * <p>
 * （フレーム用クラスのIconMirror/JFrameとオブジェクト連携して動作する）
 * </p>
 *
 * <p><B>使用上の注意</B></p>
 * <p>入出力はローカルファイルで動作とアプレットで動作に対応する。その際、動作環境によって自動判別する。</p>
 *
 */
public class Adopter {
	/**
	 * Set only in the constructor; every I/O method branches on it.
	 */
	private boolean isApplet;		//実行環境チェック
	JApplet applet;
	IconMirror mirror;
	BufferedImage bi;
	File file;
	Icon icon;
	/**
	 * getImage(File) only ever picks indices 1 to 7, so "s1" is never loaded.
	 */
	String[] names = {"s1","s2","s3","s4","s5","s6","s7","s8"};
	/**
	 * <p>
	 * このクラスのコンストラクタです。<br/>
	 * このクラスが利用されるクラス内で画像入出力のインスタンスメソッドを利用する際は、必ず初期化を行って下さい。
	 * </p>
	 *
	 * <p>
	 * 実装内部で行うこと
	 * </p>
	 *
	 * <ul>
	 * <li>実行環境(applet or other)のチェック</li>
	 * <li>apletの場合、フィールドのapplet変数の初期化</li>
	 * <li>IconMirrorフレームの生成</li>
	 * </ul>
	 *
	 * @param permiss
	 *            実行環境を示すオブジェクト（applet or other）
	 * @see javax.swing.JApplet
	 * @see javax.swing.Icon
	 */

	public Adopter(Object permiss) {
		// Any other object, including null, selects desktop mode.
		this.isApplet = permiss instanceof JApplet ;

		if (this.isApplet == true) {
			this.applet =  (JApplet) permiss;
			// applet must be assigned before setIcon and before the frame is built, because both
			// the icon load and the frame's first getImage() call read it.
			this.setIcon();
		}
		// The frame's constructor calls getImage() while mirror is still null, so an error dialog
		// raised there has no parent window.
		mirror = new IconMirror(this);

		// アプリケーションの場合、フレームを閉じたら終了する
		if (this.isApplet == false) mirror.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}

	// Imageを読み込む(初期用）
	BufferedImage getImage() {

		String ims = "bb1.jpeg";
		if(isApplet == true) {
			try {
				// アプレットから他のJPEGイメージを読み込む手順
				URL url = new URL(applet.getCodeBase(), ims);
				bi = ImageIO.read(url);
			}
			catch(Exception exec) {
				exec.printStackTrace();
				bi = null;
			}
		}
		else {
			try {
				bi = ImageIO.read(new File(ims));
			}
			catch(Exception exec) {
				JOptionPane.showMessageDialog(mirror,
						"エラー発生！イメージが読めません！");
				exec.printStackTrace();
				bi = null;
			}
		}

		// The picture is also kept in the bi field; null means the start picture could not be
		// read.
		return bi;
	}


	// Imageを読み込む(二回目用）
	BufferedImage getImage(File file) {

		// In applet mode the file argument is ignored.
		if(isApplet == true) {
			// アプレットではファイルを使わず、s2～s8の画像からランダムに選ぶ
			int rnd = (int)(Math.random()*7) + 1;

			// Example: Math.random() = 0.95 gives (int)6.65 + 1 = 7, so "s8.JPG"; 0.0 gives 1, so
			// "s2.JPG".
			String ims = names[rnd] + ".JPG";

			try {
				// アプレットから他のJPEGイメージを読み込む手順
				URL url = new URL(applet.getCodeBase(), ims);
				bi = ImageIO.read(url);
			}

			catch(Exception exec) {
				exec.printStackTrace();
				bi = null;
			}

			return bi;

		}

		else {

			// 選択がキャンセルされた場合は何も読まない
			if (file == null) return null;
			try {
				// Unlike the start load, this path does not store the picture in bi.
				return ImageIO.read(file);
			}
			catch(Exception exec) {
				JOptionPane.showMessageDialog(mirror,
						"エラー発生！イメージが読めません！");
				exec.printStackTrace();
				return null;
			}

		}

	}

	// アプレットの場合、ダイアログ用のアイコンを読み込む
	void setIcon() {
		if(this.isApplet == true) {

			// Uses the document base, not the code base that the pictures use.
			Image image = this.applet.getImage(this.applet.getDocumentBase(),"bbb.gif");
			this.icon = new ImageIcon(image);

		}
	}

	// JFrameを実装した同クラスのインスタンス側からappletか否かを問い合わせるメソッド
	boolean isApplet() {return this.isApplet;}

	// 文字系処理結果を出力するメソッド（アプレットでは出力不可の旨を表示）
	void textOut() {
		// Outside an applet this does nothing.
		if (this.isApplet == true) JOptionPane.showMessageDialog(mirror,
				"アプレットなのでファイルに出力出来ません。", "注意！",
				JOptionPane.WARNING_MESSAGE,this.icon);
	}

	// 入力プロンプトを表示して選択されたファイルのオブジェクト情報を返す（鏡像化の対象画像選択用）
	File imageIn() {

		if (this.isApplet == true){
			JOptionPane.showMessageDialog(mirror,
					"アプレットなのでファイルから入力出来ません。", "注意！",
					JOptionPane.WARNING_MESSAGE,this.icon);
			return null;
		}
		else {
			JFileChooser chooser = new JFileChooser();
			// Cancel, close and error all give null, which getImage(File) treats as nothing to
			// read.
			if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) return null;
			return chooser.getSelectedFile();
		}

	}

	// ファイルへ処理結果を出力するメソッド（鏡像化したもの）
	void imageOut(RenderedImage ri) {
		if(this.isApplet == true) JOptionPane.showMessageDialog(mirror,
				"アプレットなのでファイルに出力出来ません。", "注意！",
				JOptionPane.WARNING_MESSAGE,this.icon);
		else {
			try {
				// Relative to the working directory, so each Output rewrites the same file.
				File outFile = new File("out.png"); //出力ファイルを指定
				ImageIO.write(ri, "png", outFile); //outFileへの書き込みを実行
			}
			catch(Exception exec) {
				// This also reports the failure when no picture was ever loaded and ri is null.
				JOptionPane.showMessageDialog(mirror,
						"エラー発生！イメージを出力出来ません！");
				exec.printStackTrace();
			}
		}

	}


}
