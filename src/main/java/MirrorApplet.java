/*
 * Both entry points construct exactly one Adopter: hosted runs pass this applet, and standalone
 * runs pass null.
 */
import javax.swing.JApplet;

// 起動クラス（アプレットではinit、アプリケーションではmainからAdopterを生成する）

public class MirrorApplet extends JApplet {

	// アプレットとして起動（ホストが呼ぶ）
	@Override
	public void init() {
		new Adopter(this);
	}

	// アプリケーションとして起動
	public static void main(String[] args) {
		new Adopter(null);
	}
}
