/*
 * Runs a town menu screen. initialize fetches the shared managers and, depending on formType,
 * shows buttons and entries or a saving message. pulse sends touch events through a shared press,
 * drag and click state machine. A press records in active2 whether it hit the hotspot and clears
 * dragMode, and later drag and click events read both flags to set GameState target coordinates or
 * post to the UI manager. When inputMode is 1, tab and arrow widgets instead rotate
 * GameState.currentTab among three tabs.
 */
package app.town;

import java.io.IOException;
import app.layout.SaveManager;
import app.effects.Effect;
import ralrarex.android.collision.CollisionUtils;
import ralrarex.android.event.InputEvent;
import ralrarex.android.event.Widget;
import ralrarex.android.geom.Vector3;
import ralrarex.android.input.TouchTracker;
import ralrarex.android.ui.UiManager;

/**
 * 选项菜单画面
 */
public final class CityMenuScreen extends BaseForm {
	// 按下时是否点中了热点区域
	protected boolean active2;
	private SaveManager saveManager;
	private UiManager uiManager;
	private FrameLoop frameLoop;
	// 触屏按下标志
	protected boolean focused;
	// 选项名称
	protected static final String[] optionNames = {
		"画面", "速度", "BGM", "音效", "画面旋转"};
	// 各选项的可选值
	protected static final String[][] optionLabels = {
		{
			"描画优先", "速度优先"
		}
		, {
		  "高速", "普通"
	}
			, new String[0]
		,
		new String[0]
		,
		{
			"自动", "固定"
		}
	};

	// 与选项一一对应的编号
	protected static final int[] keyMasks = {
		393216
		, 458752, 524288, 589824, 720896};

	/**
	 * Chooses the setup branch in initialize, so it must be assigned before initialize runs.
	 */
	public int formType;

	private int cachedOffset;

	private int elapsedTicks;

	protected TouchTracker drawBuffer = new TouchTracker();

	protected Vector3 drawer = new Vector3();

	private int baseY;

	int dragState = 0;
	// 0:未拖动, 1:拖动中
	int dragMode = 0;

	@Override
	public final boolean initialize() throws IOException {
		// 在父类方法中进行一般性的初始化
		super.initialize();

		saveManager = SaveManager.getInstance();
		uiManager = UiManager.getInstance();
		frameLoop = FrameLoop.getInstance();
		uiManager.reset();

		elapsedTicks = 0;
		// Only 12 and 7 get extra setup. Case 12 takes two label indices from this form's
		// itemTable row and adds entries 7, 8 and 9, and any other value shows nothing extra.
		switch (formType) {
			case 12:
				final int index1 = itemTable[formType][0];
				final int index2 = itemTable[formType][1];
				showButtons(SaveManager.buttonLabels[index1],
					SaveManager.buttonLabels[index2]);
				addEntry(7);
				addEntry(8);
				addEntry(9);
				break;
			case 7:
				setContent("保存游戏中", "");
				break;
		}

		return true;
	}

	@Override
	public final boolean pulse(final InputEvent event) {
		boolean global = false;
		Widget source = event.widget;

		if (event.widget.type == 17) {
			// 处理触屏事件
			int action = event.action;
			int sourceId = event.widget.id;
			int rawX = event.x;
			int rawY = event.y;
			float dx = event.dx;
			float dy = event.dy;
			// 将手机屏幕的坐标转换为以中心点为基准的坐标
			int realMidX = 120;
			int realMidY = 120;

			int touchX = event.x - dataCache.getScreenWidth() / 2 + realMidX;
			int touchY = event.y - dataCache.getScreenHeight() / 2 + realMidY;
			switch (action) {
				case 0:
					// 触屏按下
					dragState = 0;
					dragMode = 0;
					System.out.println("TYPE_DOWN " + touchX + "," + touchY);
					drawBuffer.reset();
					drawer.set(0.0F, 0.0F, 0.0F);
					focused = true;
					active2 = false;
					// 点到的才是热点
					int ax = dataCache.getScreenWidth() / 2 + GameState.mapHeight * 4
						- (GameState.mapWidth * 4 + GameState.mapHeight * 4) / 2 - 2 + GameState.viewX / 7;
					int ay = dataCache.getScreenHeight() / 2 - 60 + GameState.viewY / 7;
					// The hotspot box sits at ax,ay, shifted by the view offset divided by 7, and
					// is one seventh of the screen in each direction.
					if (CollisionUtils.hitTest(rawX, rawY, ax, ay, dataCache.getScreenWidth() / 7, dataCache
						.getScreenHeight() / 7)) {
						active2 = true;
					}
					break;
				// Clears the hotspot and drag flags so the next gesture starts from a fresh press.
				case 1:
					// 触屏抬起
					System.out.println("TYPE_UP " + touchX + "," + touchY + "    " + drawBuffer.state + "  dx=" + dx + "," + dy);

					active2 = false;

					dragMode = 0;
					break;
				case 5: {
						System.out.println("TYPE_CLICK " + touchX + "," + touchY + " " + drawBuffer.state + " dx=" + dx + ","
							+ dy);

						// 在拖动中的只能松手才触发
						if (dragMode != 0) {
							break;
						}

						// A click that began on the hotspot posts a UI message, and any other
						// click moves the target instead.
						if (active2) {
							uiManager.post(1048576);
						} else {
							// Map coordinates are scaled up by 7. With mapWidth=mapHeight=10 the
							// offset is 40+120-40-2=118, so touchX 128 gives targetX 70, and
							// touchY 70 gives targetY 70.
							GameState.targetX = (touchX - (GameState.mapHeight * 4 + realMidX
								- (GameState.mapWidth * 4 + GameState.mapHeight * 4) / 2 - 2)) * 7;
							GameState.targetY = (touchY - 60) * 7;
						}
						break;
					}

				case 8:
					System.out.println("TYPE_GRID_DRAG " + touchX + "," + touchY + " " + dx + "," + dy);

					// Dragging only applies to presses that hit the hotspot. A move of 2 or more
					// on either axis sets dragMode, which stays set until the next press or
					// release.
					if (active2) {
						// 移动量超过阈值才算开始拖动
						if (dx >= 2 || dx <= -2 || dy >= 2 || dy <= -2) {
							dragMode = 1;

						}
						if (dragMode == 1) {
							if (dx != 0 || dy != 0) {
								GameState.targetX = (touchX - (GameState.mapHeight * 4 + realMidX
									- (GameState.mapWidth * 4 + GameState.mapHeight * 4) / 2 - 2)) * 7;
								GameState.targetY = (touchY - 60) * 7;
							}
						}
					}
					break;
				case 12:
					System.out.println("TYPE_PINCH " + touchX + "," + touchY);
					break;
				default:
					break;
			}
		} else if (GameState.inputMode == 1) {
			// 键盘事件
			final int type = source.type;
			int step = 0;
			switch (type) {
				case 3: {
					// Tab widget ids keep 0x50000 in the high half and the tab index in the low
					// half, so step is the distance from the current tab to the chosen tab.
					if ((source.id & 0xffff0000) == 0x50000) {
						if (event.action == 1 || event.action == 2) {
							step = (source.id & 0xffff) - GameState.currentTab;
						}

						global = false;
					} else {
						global = true;
					}
					break;
				}
				case 18: {
					if (event.action == 5) {
						// 确定按键后切屏
						Effect effect = dataCache.createEffect(0, source.x, source.y, (source.id == 16) ? 2 : 3, source);
						// Id 16 goes back one tab, and any other arrow id goes forward.
						if (source.id == 16) {
							effect.speed = -10.0F;
							step = -1;
						} else {
							effect.speed = 10.0F;
							step = 1;
						}
						global = false;
					} else {
						global = true;
					}
					break;
				}
				default:
					global = true;

					break;
			}
			if (step != 0) {
				int oldTab = GameState.currentTab;
				// 在三个页签之间循环切换
				GameState.currentTab = (GameState.currentTab + step + 3) % 3;
				GameState.scrollX = 0;
				GameState.scrollY = 0;

				GameState.cursorIndex = 0;

				cachedOffset = 0;
				baseY = 0;
				// Plays an effect on the newly selected tab widget, and is skipped if that widget
				// is not found.
				source = dataCache.findWidget(3, 0x50000 | GameState.currentTab);
				if (source != null) {
					dataCache.createEffect(1, source.x, source.y, -1, source);
				}
			}
		} else {
			global = true;
		}
		// True means the event was left for global handling. Touch events always return false.
		return global;
	}

}
