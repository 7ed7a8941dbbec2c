/*
 * Tests the program end to end through real Swing windows. Each test starts it either as an
 * application or as an applet whose host is faked with proxies. It then clicks buttons by label on
 * the event thread, answers dialogs from a polling thread, and checks pixels of the frame's images
 * or of out.png. setUp rewrites bb1.jpeg before every test, and tearDown disposes every window so
 * that frame() finds only the current test's frame.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// アプリケーションとアプレットとしての動作テスト（Xvfb上、作業ディレクトリはtarget/）

public class MirrorTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	/**
	 * Read back after writing, so expectations use the JPEG-decoded pixels rather than the drawn
	 * colours.
	 */
	BufferedImage start;

	// 左右で色の違う小さな画像
	static BufferedImage picture(int width, Color left, Color right) {
		// For width 5, the left fill covers columns 0 and 1, and the right fill starts at column 2
		// and is clipped at the image edge.
		BufferedImage image = new BufferedImage(width, 3, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(left);
		g.fillRect(0, 0, width / 2, 3);
		g.setColor(right);
		g.fillRect(width / 2, 0, width, 3);
		g.dispose();
		return image;
	}

	// 表示中の鏡像フレーム
	static IconMirror frame() {
		// Returns null while no frame is up; disposed frames from earlier tests are skipped.
		for(Frame f : Frame.getFrames()) if (f instanceof IconMirror && f.isDisplayable()) return (IconMirror) f;
		return null;
	}

	// mirrorの画素(w-1-x,y)がoriginalの画素(x,y)と同じ
	static void assertMirror(BufferedImage original, BufferedImage mirror) {
		int w = original.getWidth();
		assertEquals(w, mirror.getWidth());
		assertEquals(original.getHeight(), mirror.getHeight());
		for(int x = 0; x < w; x++) {
			// For width 4, original column 0 must equal mirror column 3, column 1 must equal
			// column 2, and so on.
			for(int y = 0; y < original.getHeight(); y++) assertEquals(original.getRGB(x, y), mirror.getRGB(w-1-x, y));
		}
	}

	// 右のラベルがoriginal、左のラベルがその鏡像を表示している
	static void assertShown(BufferedImage original) {
		IconMirror mirror = frame();
		assertMirror(original, mirror.leftMirror.bi);
		// The right image mirrors the left, which mirrors the original, so the right image matches
		// the original pixel for pixel.
		assertMirror(mirror.leftMirror.bi, mirror.rightMirror.bi);
	}

	// ボタンを押す。answerがあれば、開いたダイアログに別スレッドから答える
	static void click(String text, Consumer<JDialog> answer) throws Exception {
		// Started before the click, since the click can stay inside invokeAndWait until the dialog
		// closes.
		if (answer != null) new Thread(() -> {
			for(;;) {
				for(Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) {
						// Answers only the first showing dialog, then ends; polling repeats every
						// 50 ms.
						SwingUtilities.invokeLater(() -> answer.accept((JDialog) w));
						return;
					}
				}
				try {Thread.sleep(50);} catch(InterruptedException e) {return;}
			}
		}).start();
		SwingUtilities.invokeAndWait(() -> {
			// Clicks every button with matching text; an unknown label clicks nothing and does not
			// fail.
			for(JButton b : frame().buttons) if (b.getText().equals(text)) b.doClick();
		});
	}

	// アプリケーションとして起動し、Inputでfileを選ぶ
	static void input(File file) throws Exception {
		MirrorApplet.main(null);
		click("Input", d -> {
			// Relies on the chooser being the content pane's first component.
			JFileChooser chooser = (JFileChooser) d.getContentPane().getComponent(0);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	// 一時フォルダをコードベースとドキュメントベースにしてアプレットとして起動する（ホストの代わり）
	// bb1.jpegは幅12、s2～s8.JPGは幅2～8
	void startApplet() throws Exception {
		// Width 12 differs from the 8-wide file in the working directory, showing which bb1.jpeg
		// was loaded.
		ImageIO.write(picture(12, Color.CYAN, Color.BLACK), "jpg", dir.newFile("bb1.jpeg"));
		// Each s-file is identified by its width alone.
		for(int k = 2; k <= 8; k++) ImageIO.write(picture(k, Color.RED, Color.BLUE), "jpg", dir.newFile("s" + k + ".JPG"));
		URL base = dir.getRoot().toURI().toURL();
		// Any context method loads an image from its first argument, taken as a URL.
		AppletContext context = (AppletContext) Proxy.newProxyInstance(null, new Class<?>[] {AppletContext.class},
				(p, m, a) -> Toolkit.getDefaultToolkit().getImage((URL) a[0]));
		MirrorApplet applet = new MirrorApplet();
		// getAppletContext returns the proxy context; every other call returns the folder URL, so
		// the code base and document base are the same folder.
		applet.setStub((AppletStub) Proxy.newProxyInstance(null, new Class<?>[] {AppletStub.class},
				(p, m, a) -> m.getName().equals("getAppletContext") ? context : base));
		applet.init();
	}

	@Before
	public void setUp() throws Exception {
		ImageIO.write(picture(8, Color.RED, Color.BLUE), "jpg", new File("bb1.jpeg"));
		start = ImageIO.read(new File("bb1.jpeg"));
	}

	@After
	public void tearDown() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for(Window w : Window.getWindows()) w.dispose();
		});
	}

	@Test
	public void startShowsPictureAndMirror() throws Exception {
		MirrorApplet.main(null);
		assertShown(start);
	}

	// bb1.jpegが画像でなくてもフレームはでき、Inputで画像を読める
	@Test
	public void startOfNoPictureStillTakesInput() throws Exception {
		// Replaces the setUp picture with text that cannot be decoded.
		Files.writeString(new File("bb1.jpeg").toPath(), "no picture");
		File png = dir.newFile("in.png");
		ImageIO.write(picture(4, Color.RED, Color.BLUE), "png", png);
		input(png);
		assertShown(ImageIO.read(png));
	}

	// GIFはパレット付きで読まれるので、鏡像の色もそのパレットで確かめられる
	@Test
	public void inputShowsChosenPictureAndMirror() throws Exception {
		File gif = dir.newFile("in.gif");
		// The expected image is read back from the file so it uses the same decoded pixels.
		ImageIO.write(picture(6, Color.GREEN, Color.YELLOW), "gif", gif);
		input(gif);
		assertShown(ImageIO.read(gif));
	}

	@Test
	public void inputOfNoPictureKeepsShownOne() throws Exception {
		File text = dir.newFile("in.txt");
		Files.writeString(text.toPath(), "no picture");
		input(text);
		assertShown(start);
	}

	@Test
	public void outputWritesMirror() throws Exception {
		// Deleting first stops a stale file from passing.
		new File("out.png").delete();
		MirrorApplet.main(null);
		click("Output", null);
		assertMirror(start, ImageIO.read(new File("out.png")));
	}

	@Test
	public void appletStartShowsCodeBasePicture() throws Exception {
		startApplet();
		assertShown(ImageIO.read(new File(dir.getRoot(), "bb1.jpeg")));
	}

	@Test
	public void appletInputShowsOneOfS2ToS8() throws Exception {
		startApplet();
		click("Input", JDialog::dispose);
		// The shown width tells which s-file to compare against.
		int k = frame().rightMirror.bi.getWidth();
		assertTrue(k >= 2 && k <= 8);
		assertShown(ImageIO.read(new File(dir.getRoot(), "s" + k + ".JPG")));
	}

	@Test
	public void appletOutputWritesNothing() throws Exception {
		new File("out.png").delete();
		startApplet();
		click("Output", JDialog::dispose);
		// In applet mode, no out.png appears in the working directory.
		assertFalse(new File("out.png").exists());
	}

	@Test
	public void closeQuits() throws Exception {
		// Uses a separate JVM, because the child calls System.exit.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"), "MirrorTest").inheritIO().start();
		// A hang fails after 60 seconds; exit code 0 means Close ended the child before exit(1).
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
	}

	// closeQuitsの子プロセス：起動してCloseを押す。終了しなければ1で終わる
	public static void main(String[] args) throws Exception {
		MirrorApplet.main(args);
		click("Close", null);
		// Runs only if Close left the process alive.
		System.exit(1);
	}
}
