/*
 * Runs a complete MIDP canvas game out of one shared int array: paint() is both the renderer and
 * the state machine, and each frame it switches on the screen state in gameVars[8] through
 * loading, intro scenes, menus, round setup, play and game over. run() repaints in a loop, and
 * paint() ends each frame by spinning until 80 ms have passed since the previous one. Moving
 * objects are 256 records of 20 ints inside gameVars, linked into an active list and a free list
 * by allocSprite() and freeSprite(); updateSprites() advances them, tests them against the player
 * and two shot slots, and copies each into one of ten draw lanes that paint() walks and empties.
 * Key callbacks only set and clear bits in gameVars[21], which play reads through its copy in
 * gameVars[20]. At load time the sprites are rebuilt from a packed resource with every chunk CRC
 * recomputed, the level tables come from data.bin, and the best score is kept in a record store.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * All game state, images and the music player are static, so every instance shares the same
 * arrays. An instance itself holds only the MIDlet, the CRC table, the music stream and the
 * request flags that run() and paint() read.
 */
class GameScreen extends Canvas implements CommandListener,Runnable{

    /**
     * Records the screen size in gameVars[11] and gameVars[12] and derives the offsets
     * gameVars[13] and gameVars[14]. Every draw call adds these offsets, so the 128-pixel-wide
     * game area lands on the screen. The println calls only echo the values to the console.
     */
    public GameScreen(MIDlet midlet) {
        this.midlet = midlet;

        gameVars[11] = getWidth();
        gameVars[12] = getHeight();

        System.out.println("screenWidth" + gameVars[11]);
        System.out.println("screenHeight" + gameVars[12]);
        System.out.println("GAME_WIDTH" + 128);
        System.out.println("GAME_HEIGHT" + 128);

        // A screen narrower than 128 gets a negative X offset of half the shortfall, cropping
        // equal strips from both sides. For example, width 120 gives (120 - 128) / 2 = -4. Any
        // wider screen keeps the area at the left edge with offset 0.
        if (gameVars[11] < 128) {
            gameVars[13] = (gameVars[11] - 128) / 2;
        } else {
            gameVars[13] = 0;
        }

        // The Y test compares against 110 but the offset is taken from 128. A height of 100 gives
        // (100 - 128) / 2 = -14, while any height of 110 or more gives 0.
        if (gameVars[12] < 110) {
            gameVars[14] = (gameVars[12] - 128) / 2;
        } else {
            gameVars[14] = 0;
        }

        System.out.println("gameOffsetX" + gameVars[13]);
        System.out.println("gameOffsetY" + gameVars[14]);

		// The first paint() after construction captures its Graphics object into the static field
		// that all drawing uses.
		graphicsPending=true;
    }
    
    /**
     * Each pass is exactly one frame: repaint() queues a paint, and serviceRepaints() blocks until
     * paint() has returned. The 80 ms wait at the end of paint() therefore sets the frame rate.
     * The loop ends only when quitRequested is set by the main menu; notifyDestroyed() then ends
     * the MIDlet, and any exception it throws is ignored.
     */
    public void run() {
        while (true) {
            if (quitRequested) {
                try {
                    midlet.notifyDestroyed();
                } catch (Exception e) {
                }
                return;
            }
            
            repaint();
            serviceRepaints();
        }
    }
    /**
     * Nothing resumes on return to the foreground. Music and play restart only through the
     * Continue command, which commandAction() handles.
     */
    public void showNotify() {
        
    }
    
    /**
     * Hiding the canvas stops the music. If play (state 15) is running and not already paused, it
     * is paused: flags[2] halts every update at once. pauseRequested makes the next paint() swap
     * the Pause command for Continue and Quit, because that swap is done in paint rather than
     * here.
     */
    public void hideNotify() {
        if (soundOn != 0) {
            try{
                player.stop();
            }catch(Exception e){}
        }
        if (gameVars[8] == 15&&!flags[2]) {
            pauseRequested = true;
            flags[2] = true;
        }
    }
	
    /**
     * Draws and advances one frame. It clears the background, draws the score header, then runs
     * the screen state in gameVars[8], which may set a new state for the next frame. Finally it
     * masks the border outside the game area and waits out the frame time.
     */
    public synchronized void paint(Graphics g) {
        // Only the first Graphics passed in is stored. Every later frame, and the title drawn from
        // updateSprites(), goes through that stored object rather than through g.
        if (graphicsPending) {
            graphics = g;
            graphicsPending = false;
        }

        // gameVars[10] counts frames. Blinking effects test it modulo 8 or 12, and scene and round
        // setup reset it to 0.
        gameVars[10]++;
        // time at which the previous frame finished
        frameTimes[0] = frameTimes[1];

        System.gc();

        // States below 6 clear the whole screen to black, 40 pixels taller than the reported
        // height. Later states fill only the 128 by 168 game area in blue and leave the border to
        // the black masks drawn at the end of the frame.
        if (gameVars[8] < 6) {
            graphics.setColor(0x000000);
            graphics.fillRect(0, 0, gameVars[11], gameVars[12] + 40);
        } else {
            graphics.setColor(0x000097);
            graphics.fillRect(0 + gameVars[13], 0 + gameVars[14], 128, 168);
        }

        // The score header appears in intro scenes and play (states 7 and above) but not in the
        // options (9) or help (10) screens. The best score gameVars[6] follows the current score
        // gameVars[5] upward as soon as it is reached. That keeps the header right and makes the
        // two equal when the game-over save checks them.
        if (gameVars[8] >= 7 && gameVars[8] != 9 && gameVars[8] != 10) {
            if (gameVars[5] >= gameVars[6]) {
                gameVars[6] = gameVars[5];
            }
            // Sprite 38 blinks, visible for 6 of every 12 frames.
            if (gameVars[10] % 12 < 6) {
                try {
                    graphics.drawImage(sprites[38], 25 + gameVars[13], -8 + gameVars[14] + 8, 0);
                } catch (Exception e) {
                }
            }

            try {
                graphics.drawImage(sprites[39], 60 + gameVars[13], -8 + gameVars[14] + 8, 0);
            } catch (Exception e) {}
            
            // Both six-digit numbers are drawn with a descending divisor 100000, 10000, ..., 1 in
            // gameVars[55]; digit i is value / divisor % 10. The best score (right) skips all
            // leading zeros. The current score (left) always shows its last two digits: 0 draws as
            // 00, and 350 draws 3 at i = 3, then 5 and 0. Each digit sits on the backing sprite
            // 60, 6 pixels apart.
            gameVars[55] = 100000;
            for (int i = 0; i < 6; i++) {
                if (gameVars[6] >= gameVars[55]) {
                    try {
                        graphics.drawImage(sprites[60], (90 + i * 6 * 2) / 2 + gameVars[13], -3 + gameVars[14] + 8, 0);
                        // sprites[0..9] are the digit images, indexed directly by the digit value;
                        // every numeric display in this file relies on that.
                        graphics.drawImage(sprites[0 + gameVars[6] / gameVars[55] % 10], (90 + i * 6 * 2) / 2 + gameVars[13], -3 + gameVars[14] + 8, 0);
                    } catch (Exception e) {}
                }

                if (gameVars[5] >= gameVars[55] || i >= 4) {
                    try {
                        graphics.drawImage(sprites[60], (10 + i * 6 * 2) / 2 + gameVars[13], -3 + gameVars[14] + 8, 0);
                        graphics.drawImage(sprites[0 + gameVars[5] / gameVars[55] % 10], (10 + i * 6 * 2) / 2 + gameVars[13], -3 + gameVars[14] + 8, 0);
                    } catch (Exception e) {}
                }

                gameVars[55] /= 10;
            }
        }

        switch (gameVars[8]) {
            
            // Shown for a single frame. It sets the frame-wait switch gameVars[2] to 0 so pacing
            // applies, sets the difficulty gameVars[0] to 1 (the middle of 0..2), loads the best
            // score and moves straight to loading.
            case 0:
                /**
                 * start screen
                 */
                gameVars[2] = 0;
                gameVars[0] = 1;
                // The record holds the best score divided by 10, as saved at game over, so it is
                // multiplied back here. When no record exists, readRecord() returns null and
                // indexing it throws. accessPad() catches that and returns the 0 passed in, which
                // becomes the default of 10000.
                gameVars[6] = (accessPad(true, 0, 1))*10;
				if(gameVars[6]==0){
					gameVars[6]=10000;
				}
                
                try {
                    // A failure to load this image is only printed, and the state still advances
                    // to loading.
                    startupImage = Image.createImage("/qidong.png");
                    graphics.drawImage(startupImage, 28 + gameVars[13], 60 + gameVars[14], 0);
                } catch (Exception e) {
                    System.out.println("Error!!!" + e);
                }

                gameVars[8] = 4;
                break;
                
            case 4:
                /**
                 * load image screen
                 */
            	{
                int dataIndex = 0;
                
                // Loading runs in one frame: sprites from the packed resource first, then the menu
                // images, then the level tables, and finally state 6, which resets the game and
                // starts the title intro.
                loadImages();
                
                // One try covers all the menu images. A missing file therefore leaves that image
                // and every later one in this list null.
                try {
                    titleImage = Image.createImage("/title.png");
                    copyrightImage = Image.createImage("/cr.png");
                    startImage = Image.createImage("/start.png");
                    optionImage = Image.createImage("/option.png");
                    helpImage = Image.createImage("/help.png");
                    exitImage = Image.createImage("/exit.png");
                    soundImage = Image.createImage("/sound.png");
                    onImage = Image.createImage("/on.png");
                    offImage = Image.createImage("/off.png");
                    difficultImage = Image.createImage("/diffcult.png");
                    easyImage = Image.createImage("/easy.png");
                    normalImage = Image.createImage("/normal.png");
                    hardImage = Image.createImage("/hard.png");
                    backImage = Image.createImage("/back.png");
                    pauseImage = Image.createImage("/pause.png");
                    helpTextImage = Image.createImage("/helptext.png");
                    gameOverImage = Image.createImage("/gameover.png");
                } catch (Exception e) {
                    System.out.println("CreateImage ERROR!");
                }
                // Only the first 5186 of the 15704 bytes are filled. That is exactly the 2593
                // words stored into gameVars[5259..7851] below (2593 x 2 = 5186), so the tables
                // end at the last element of gameVars.
                byte[] levelData = new byte[15704];
                
                try {
                    // readFully() throws if data.bin holds fewer than 5186 bytes. The catch only
                    // prints, so the unread part of the buffer stays zero and turns into zero
                    // table entries.
                    DataInputStream dis = new DataInputStream(this.getClass().getResourceAsStream("/data.bin"));
                    dis.readFully(levelData, 0, 5186);
                    dis.close();
                } catch (Exception e) {
                    System.out.println("LoadDATA ERROR!");
                }
				// big-endian 16-bit level data goes to gameVars[5259..7851]
				for (int i=5259;i<7852;i++){
					// The (short) cast sign-extends the high byte before the low byte is ORed in.
					// 0xFFFF therefore arrives as -1, the end marker the table walkers test for.
					gameVars[i]=(short)((levelData[dataIndex*2]&0xff)<<8);
					gameVars[i]|=(levelData[dataIndex*2+1]&0xff);
					dataIndex++;
				}
				
                // Dropping the buffer before the collection lets its memory be reclaimed before
                // play needs it.
                levelData = null;
                System.gc();
                gameVars[8] = 6;
            	}
                break;
                
            // Draws one of two sets of yellow text lines, chosen by gameVars[68], and a last line
            // in white. Lines are placed with the X offset and gameVars[15] rather than the Y
            // offset used elsewhere, and the border masks at the end of paint() are skipped in
            // this state.
            case 5:
                graphics.setColor(0xffff00);
                
                if (gameVars[68] == 0) {
                    graphics.drawString("** \u64e3\u5fb9\u5e50\u6515 **", 22 + gameVars[13], 12 + gameVars[15], 0);
                    graphics.drawString("\u505b\u68d9\u68a1\u5041\u509d\u5051\u5072\u5046", 16 + gameVars[13], 36 + gameVars[15], 0);
                    graphics.drawString("\u505b\u505e\u5044\u5091\u5061", 34 + gameVars[13], 48 + gameVars[15], 0);
                    graphics.drawString("\u559c\u79fb\ue129\u5051\u640a\u6990\u505d\u509f\u5070\u5044", 4 + gameVars[13], 60 + gameVars[15], 0);
                    graphics.drawString("\u509e\u5050\u50aa\u505b\u598b\u64e3\u5054\u5069\u505d\u5044", 4 + gameVars[13], 72 + gameVars[15], 0);
                } else {
                    graphics.drawString("** \u5a72\u6466\u918b\ufffd**", 25 + gameVars[13], 12 + gameVars[15], 0);
                    graphics.drawString("\u6360\u6023\u5071\u5052\u509e\u5a10\u5aec\u5071\u5d5e\u6419", 4 + gameVars[13], 36 + gameVars[15], 0);
                    graphics.drawString("\u5e5a\u5cf4\u505f\u5070\u58d3\u505d\u5044\ufffd\u5073\u5046", 4 + gameVars[13], 48 + gameVars[15], 0);
                    graphics.drawString("\u505f\u5070\u5095\u5a72\u6466\u505f\u5074\u5044\u5fdc\u5d0c", 4 + gameVars[13], 60 + gameVars[15], 0);
                    graphics.drawString("\u78a7\u54d3\u50aa\u5d5e\u64c2\u9f7f\u90ef\u9713\u505f\u5070", 4 + gameVars[13], 72 + gameVars[15], 0);
                    graphics.drawString("\u58d3\u505d\u5044", 46 + gameVars[13], 84 + gameVars[15], 0);
                }
                
                graphics.setColor(0xffffff);
                graphics.drawString("\u5bdb\u6395\u50c9\u4e55:\u5ed4\u6906", 25 + gameVars[13], 96 + gameVars[15], 0);
                
                if((gameVars[21]&0x100020)!=0){
                }
				break;
                
            // The title intro (7), the pre-game scene (12) and the after-round scene (17) share
            // one body. gameVars[9] was set to 4, 5 or 6 when the scene was built and selects its
            // backdrop. updateSprites() moves the scene sprites and fills the draw lanes walked
            // below.
            case 7:
            case 12:
            case 17:
                /**
                 * intro scenes
                 */
                updateSprites();

                graphics.setColor(0xb82100);
                graphics.fillRect(0 + gameVars[13], 87 + gameVars[14] + 8, 128, 6);

                for (int i = 0; i < 16; i++) {
                    graphics.drawImage(sprites[216], i * 16 / 2 + gameVars[13], 86 + gameVars[14] + 8, 0);
                }
                
                // gameVars[7224 + gameVars[9]] is an offset, halved to a word index, to a list of
                // 4-word rows starting at 7224: x, y and sprite index first, in world units that
                // are halved to pixels. A row whose sprite index is -1 ends the list. The same
                // tables serve play, where gameVars[9] is 0..3.
                for (int i = 0; gameVars[7224 + gameVars[7224 + gameVars[9]] / 2 + i * 4 + 2] != -1; i++) {
                    graphics.drawImage(sprites[gameVars[7224 + gameVars[7224 + gameVars[9]] / 2 + i * 4 + 2]], gameVars[7224 + gameVars[7224 + gameVars[9]] / 2 + i * 4 + 0] / 2 + gameVars[13], gameVars[7224 + gameVars[7224 + gameVars[9]] / 2 + i * 4 + 1] / 2 + gameVars[14] + 8,0);
                }
                
                switch (gameVars[8]) {
                    case 7:
                        graphics.drawImage(sprites[188 + gameVars[50]], 103 + gameVars[13], 56 + gameVars[14] + 8, 0);
                        graphics.drawImage(sprites[188 + (1 - gameVars[50])], 113 + gameVars[13], 56 + gameVars[14] + 8, 0);
                        break;
                    
                    case 12:
                        // In scene 12, sprite 43 blinks (4 of every 8 frames) while the sprite
                        // linked in the leader's field 14 is in a non-zero state. Sprite 46
                        // appears once the leader's x is 48 units or more.
                        if ((gameVars[72 + gameVars[72 + gameVars[54] * 20 + 14] * 20 + 12] != 0) && gameVars[10] % 8 <= 3) {
                            graphics.drawImage(sprites[43], 36 + gameVars[13], 54 + gameVars[14] + 8, 0);
                        }
                        
                        if (gameVars[72 + gameVars[54] * 20 + 0] >= 48 << 16) {
                            graphics.drawImage(sprites[46], 56 + gameVars[13], 22 + gameVars[14] + 8, 0);
                        }
                        break;
                        
                    case 17:
                        // Scene 17 prints gameVars[70] as two digits. State 16 capped it at 99, so
                        // the tens digit is always a single sprite.
                        graphics.drawImage(sprites[0 + gameVars[70] / 10], 58 + gameVars[13], 106 + gameVars[14] + 8, 0);
                        graphics.drawImage(sprites[0 + gameVars[70] % 10], 64 + gameVars[13], 106 + gameVars[14] + 8, 0);
                        break;
                }

                // Scenes 7 and 12 animate a pair of sprites based at 82. gameVars[49] counts
                // frames, and every second frame gameVars[50] toggles between 0 and 1. While the
                // leader is in state 4, the frame is held at 0.
                if (gameVars[8] != 17) {
                    gameVars[49]++;
                    if (gameVars[49] >= 2) {
                        gameVars[49] = 0;
                        gameVars[50] = (++gameVars[50]) % 2;
                    }

                    if (gameVars[72 + gameVars[54] * 20 + 12] == 4) {
                        gameVars[50] = 0;
                    }

                    graphics.drawImage(sprites[82 + gameVars[50]], 101 + gameVars[13], 76 + gameVars[14] + 8, 0);

                    graphics.drawImage(sprites[82 + gameVars[50]], 111 + gameVars[13], 76 + gameVars[14] + 8, 0);
                }

                // draw each lane, then return its sprites to the free list
                for (int i = 9; i >= 0; i--) {
                    int next;
                    // Lane entries are the copies made by cloneSprite() at the end of
                    // updateSprites(). next is read before field 19 is overwritten, because each
                    // copy is pushed back on the free list gameVars[26] as soon as it is drawn.
                    // The lane head is then reset to -1 so the next frame starts empty. Lane 9 is
                    // drawn first and lane 0 last, so lower lanes appear on top.
                    for (int j = gameVars[5192 + i]; j != -1; j = next) {
                        next = gameVars[72 + j * 20 + 19];

                        graphics.drawImage(sprites[gameVars[72 + j * 20 + 7]+gameVars[72 + j * 20 + 8]], (gameVars[72 + j * 20 + 0] >> 16) / 2 + gameVars[13], (gameVars[72 + j * 20 + 1] >> 16) / 2 + gameVars[14] + 8, 0);
                        
                        gameVars[72 + j * 20 + 19] = gameVars[26];
                        gameVars[26] = j;
                    }
                    gameVars[5192 + i] = -1;
                }

                // State 99 on the leader gameVars[54] ends the scene. The title intro goes to the
                // main menu with gameVars[57] and gameVars[58] reset to -1. Both the pre-game and
                // after-round scenes go to state 13, which sets up the next round.
                if (gameVars[72 + gameVars[54] * 20 + 12] == 99) {
                    switch (gameVars[8]) {
                        case 7:
                            gameVars[57] = -1;
                            gameVars[58] = -1;
                            gameVars[8] = 8;
                            break;
                        case 12:
                            gameVars[8] = 13;
                            break;
                        case 17:
                            gameVars[8] = 13;
                            break;
                    }
                }

                break;
                
            case 8:
                /**
                 * 主菜单
                 */
                try {
                    // Four entries sit 15 pixels apart. The cursor gameVars[56] (0..3) is shown as
                    // sprite 196 at both ends of the selected row, and any image that failed to
                    // load makes the rest of the drawing in this try stop silently.
                    graphics.drawImage(titleImage, 29 + gameVars[13], 30 + gameVars[14], 0);
                    graphics.drawImage(copyrightImage, 28 + gameVars[13], 115 + gameVars[14], 0);
                    graphics.drawImage(startImage, 53 + gameVars[13], 50 + gameVars[14], 0);
                    graphics.drawImage(optionImage, 53 + gameVars[13], 65 + gameVars[14], 0);
                    graphics.drawImage(helpImage, 53 + gameVars[13], 80 + gameVars[14], 0);
                    graphics.drawImage(exitImage, 53 + gameVars[13], 95 + gameVars[14], 0);
                    
                    graphics.drawImage(sprites[196], 40 + gameVars[13], 49 + gameVars[56] * 15 + gameVars[14], 0);
                    
                    graphics.drawImage(sprites[196], 81 + gameVars[13], 49 + gameVars[56] * 15 + gameVars[14], 0);
                } catch (Exception e) {
                    System.out.println("Error!!!" + e);
                }

                // 0x80380 combines the DOWN game-action bit 0x80000 with the bits 0x80, 0x100 and
                // 0x200 that keyPressed() sets for keys 7, 8 and 9. Only the DOWN bit is cleared
                // after use. A held digit key therefore moves the cursor again every frame, while
                // DOWN needs a fresh press.
                if((gameVars[21]&0x80380)!=0){
                	gameVars[56]=(++gameVars[56])%4;
                	gameVars[21]&=~0x80000;
                }
                // 0x2000e is UP (0x20000) or keys 1, 2 and 3 (bits 2, 4 and 8). Adding 3 modulo 4
                // steps up with wrap-around, so 0 becomes 3. Again only the UP bit is cleared.
                if((gameVars[21]&0x2000e)!=0){
                	gameVars[56]=(gameVars[56]+3)%4;
                	gameVars[21]&=~0x20000;
                }
                // 0x100020 is FIRE (0x100000) or key 5 (32). The entry picks the next state: 11
                // builds the pre-game scene, 9 opens options, 10 opens help, and the last entry
                // sets quitRequested for run() to act on. The cursor and both fire bits are
                // cleared so one press makes only one choice.
                if((gameVars[21]&0x100020)!=0){
					switch (gameVars[56]) {
	                    case 0:
	                        gameVars[8] = 11;
	                        break;
	                    case 1:
	                        gameVars[8] = 9;
	                        break;
	                    case 2:
	                        gameVars[8] = 10;
	                        break;
	                    case 3:
	                        quitRequested = true;
	                        break;
	                    default:
	                        break;
	                }
	                gameVars[56] = 0;
	                gameVars[21]&=~0x100020;
                }
                break;
            // Three rows 20 pixels apart: sound, difficulty and back. Unlike the main menu, all
            // direction and digit bits are cleared here, so each press moves the cursor once. Up
            // adds 2 before the modulo 3, e.g. 0 becomes 2.
            case 9:
                /**
                 * 选项菜单
                 */
                try {
					graphics.drawImage(optionImage, 53 + gameVars[13], 20 + gameVars[14], 0);
					graphics.drawImage(soundImage, 37 + gameVars[13], 45 + gameVars[14], 0);
					graphics.drawImage(difficultImage, 37 + gameVars[13], 65 + gameVars[14], 0);
					graphics.drawImage(backImage, 37 + gameVars[13], 85 + gameVars[14], 0);

					graphics.drawImage(sprites[196], 25 + gameVars[13], 45 + gameVars[56] * 20 + gameVars[14], 0);
                } catch (Exception e) {
                    System.out.println("Error!!!" + e);
                }
                if((gameVars[21]&0x80380)!=0){
                	gameVars[56]++;
                	gameVars[21]&=~0x80380;
                }
                if((gameVars[21]&0x2000e)!=0){
                	gameVars[56]+=2;
                	gameVars[21]&=~0x2000e;
                }
                gameVars[56]%=3;
                
                if((gameVars[21]&0x100020)!=0){
                    // Fire toggles soundOn between 0 and 1, cycles the difficulty gameVars[0]
                    // through 0, 1, 2, or returns to the main menu with the cursor reset. soundOn
                    // is only consulted when a tune starts or stops or on pause.
                    if (gameVars[56] == 0) {
                        if (soundOn == 1) {
                            soundOn = 0;
                        } else {
                            soundOn = 1;
                        }
                    } else if (gameVars[56] == 1) {
                        gameVars[0] = (++gameVars[0]) % 3;
                    } else {
                        gameVars[56] = 0;
                        gameVars[8] = 8;
                    }
                    gameVars[21]&=~0x100020;
                }
                if (soundOn == 1) {
                    graphics.drawImage(onImage, 80 + gameVars[13], 45 + gameVars[14], 0);
                } else {
                    graphics.drawImage(offImage, 80 + gameVars[13], 45 + gameVars[14], 0);
                }
                if (gameVars[0] == 0) {
                    graphics.drawImage(easyImage, 80 + gameVars[13], 65 + gameVars[14], 0);
                } else if (gameVars[0] == 1) {
                    graphics.drawImage(normalImage, 80 + gameVars[13], 65 + gameVars[14], 0);
                } else if (gameVars[0] == 2) {
                    graphics.drawImage(hardImage, 80 + gameVars[13], 65 + gameVars[14], 0);
                }
                break;
                
            // Up and down bits are not cleared, so the help image scrolls 10 pixels every frame
            // the key is held, within 0..100. Fire resets the scroll and the cursor and returns to
            // the main menu.
            case 10:
                /**
                 * 帮助
                 */
                if((gameVars[21]&0x2000e)!=0&&helpScroll>0){
					helpScroll-=10;
                }
                if((gameVars[21]&0x80380)!=0&&helpScroll<100){
				helpScroll+=10;
				}
                graphics.drawImage(helpTextImage, 4 + gameVars[13], 10 - helpScroll + gameVars[14], 0);
                if((gameVars[21]&0x100020)!=0){
					gameVars[56] = 0;
					helpScroll=0;
					gameVars[8] = 8;
					gameVars[21]&=~0x100020;
                	}
                break;

            case 6:
                /**
                 * new game: reset progress, then start the intro scene
                 */
                gameVars[29] = -1;
                // gameVars[29] is -1 so that the first state 13 increments it to round 0.
                // gameVars[4] holds the lives and gameVars[5] the current score. With gameVars[8]
                // still 6, the inner switch below takes its default branch and starts the title
                // intro.
                gameVars[28] = 0;
                gameVars[38] = 0;
                gameVars[4] = 2;
                gameVars[5] = 0;
                gameVars[56] = 0;
                flags[2] = false;
                // fall through

            case 11:
            case 16:
                {
                // Every scene starts from an empty sprite pool and empty lanes. gameVars[23] is
                // the row index into the scene script, and gameVars[10] is the frame counter.
                gameVars[57] = -1;
                gameVars[58] = -1;
                resetSpriteList();
                clearLanes();
                gameVars[23] = 0;
                gameVars[10] = 0;

                int script;
                // The arriving state picks the scene. 11 (from the menu) loads script 18 into
                // scene 12. 16 (after a type 0 round) loads script 19 into scene 17. 6 falls to
                // the default, script 17 into scene 7. Each branch stops and closes any playing
                // tune and, if sound is on, starts its own.
                switch (gameVars[8]) {
                    case 11:
                        script = 18;
                        if (soundOn == 1) {
                            try {
                                player.stop();
                                player.close();
                            } catch (Exception e) {
                            }
                            // The MIDI player is created from the resource stream and realized and
                            // prefetched before start(). The stream is closed right after start().
                            // Any failure is swallowed, so the scene runs silently.
                            try {
                                midiStream = new DataInputStream(this.getClass().getResourceAsStream("start.mid"));
                                player = Manager.createPlayer(midiStream, "audio/midi");
                                player.realize();
                                player.prefetch();
                                player.setLoopCount(1);
                                player.start();
                                midiStream.close();
                            } catch (Exception e) {}
                        }

                        gameVars[8] = 12;
                        gameVars[9] = 5;
                        break;

                    case 16:
                        {
                        script = 19;
                        if (soundOn == 1) {
                            try {
                                player.stop();
                                player.close();
                            } catch (Exception e) {
                            }
                            try {
                                midiStream = new DataInputStream(this.getClass().getResourceAsStream("open.mid"));
                                player = Manager.createPlayer(midiStream, "audio/midi");
                                player.realize();
                                player.prefetch();
                                player.setLoopCount(1);
                                player.start();
                                midiStream.close();
                            } catch (Exception e) {}
                        }
                        
                        gameVars[8] = 17;
                        gameVars[9] = 6;
                        
                        // gameVars[70] counts enemies that landed at the bottom during a type 0
                        // round (see updateSprites()). It is capped at 99 for the two-digit
                        // display, and at most 8 sprite pairs are spawned for it.
                        if(gameVars[70]>99){
                            gameVars[70]=99;
                        }
                        int count=gameVars[70];
                        
                        if(gameVars[70]>8){
                            count=8;
                        }
                        
                        for (int i=0; i < count; i++) {
                            int j = allocSprite();
                                
                            // Pairs are 19 units apart from x 186 and move 3 units per frame to
                            // the left.
                            gameVars[72 + j * 20 + 0] = (186 + i * 19) << 16;
                            // The first sprite of a pair is type 26, animated over three frames by
                            // updateSprites() and drawn in lane 5. The second, 10 units further
                            // right and 8 units higher, is type 27 in lane 0, so it is drawn on
                            // top.
                            gameVars[72 + j * 20 + 1] = 144 << 16;
                            gameVars[72 + j * 20 + 2] = -3 << 16;
                            gameVars[72 + j * 20 + 11] = 26;
                            gameVars[72 + j * 20 + 6] = 0;
                            gameVars[72 + j * 20 + 7] = 90;
                            gameVars[72 + j * 20 + 17] = 5;

                            j = allocSprite();

                            gameVars[72 + j * 20 + 0] = (186 + i * 19+10) << 16;
                            gameVars[72 + j * 20 + 1] = 136 << 16;
                            gameVars[72 + j * 20 + 2] = -3 << 16;
                            gameVars[72 + j * 20 + 11] = 27;
                            gameVars[72 + j * 20 + 6] = 0;
                            gameVars[72 + j * 20 + 7] = 80;
                            gameVars[72 + j * 20 + 17] = 0;
                        }
                        break;
                        }

                    default:
                        script = 17;
                        if (soundOn == 1) {
                            try {
                                player.stop();
                                player.close();
                            } catch (Exception e) {}
                            try {
                                midiStream = new DataInputStream(this.getClass().getResourceAsStream("open.mid"));
                                player = Manager.createPlayer(midiStream, "audio/midi");
                                player.realize();
                                player.prefetch();
                                player.setLoopCount(1);
                                player.start();
                                midiStream.close();
                            } catch (Exception e) {}
                        }

                        gameVars[8] = 7;
                        gameVars[9] = 4;
                        break;
                }
                
                // Scene script rows are 5 words: x, y, sprite type, field 6 and base image. They
                // are read from the table at 6307 through the halved offset gameVars[6307 +
                // script], and an image of -1 ends the script. Every scene sprite walks left at 3
                // units per frame in lane 5, and fields 4 and 5 start equal to the position so the
                // first collision sweep has no length.
                int firstRunner = 0;
                while (gameVars[6307 + gameVars[6307 + script] / 2 + gameVars[23] * 5 + 4] != -1) {
                    int j = allocSprite();

                    gameVars[72 + j * 20 + 0] = gameVars[6307 + gameVars[6307 + script] / 2 + gameVars[23] * 5 + 0]<<16;
                    gameVars[72 + j * 20 + 1] = gameVars[6307 + gameVars[6307 + script] / 2 + gameVars[23] * 5 + 1]<<16;
                    gameVars[72 + j * 20 + 2] = -3 << 16;
                    gameVars[72 + j * 20 + 11] = gameVars[6307 + gameVars[6307 + script] / 2 + gameVars[23] * 5 + 2];
                    gameVars[72 + j * 20 + 6] = gameVars[6307 + gameVars[6307 + script] / 2 + gameVars[23] * 5 + 3];
                    gameVars[72 + j * 20 + 7] = gameVars[6307 + gameVars[6307 + script] / 2 + gameVars[23] * 5 + 4];
                    gameVars[72 + j * 20 + 4] = gameVars[72 + j * 20 + 0];
                    gameVars[72 + j * 20 + 5] = gameVars[72 + j * 20 + 1];
                    
                    gameVars[72 + j * 20 + 17] = 5;

                    switch (gameVars[8]) {
                        case 7:
                            // In the title intro each sprite walks 50 frames (field 13) before
                            // stopping, and all but type 20 alternate frame 0 and 1 by row parity.
                            // Type 21 runners go one lane lower (4) and are staggered: firstRunner
                            // holds the row of the first one, and field 15, their distance from it
                            // in rows, becomes each runner's wait later. gameVars[54] is set to
                            // every row, so the last row leads the scene.
                            gameVars[72 + j * 20 + 13] = 50;
                            gameVars[54] = j;
                            if (gameVars[72 + j * 20 + 11] != 20) {
                                gameVars[72 + j * 20 + 8] = gameVars[23] % 2;
                            }
                            if (gameVars[72 + j * 20 + 11] == 21) {
                                if (firstRunner == 0) {
                                    firstRunner = gameVars[23];
                                }
                                gameVars[72 + j * 20 + 17]--;
                                gameVars[72 + j * 20 + 15] = gameVars[23] - firstRunner;
                            }
                            break;
                        case 12:
                            // In scene 12, field 15 records the row index.
                            gameVars[72 + j * 20 + 15] = gameVars[23];
                            break;
                        case 17:
                            gameVars[54] = j;
                            break;
                    }

                    gameVars[23]++;
                }
                }
                break;
                
            // Game over counts gameVars[24] down from 75 while showing the image. It returns to
            // state 6 (a new game and the title intro) on fire or when the count runs out.
            case 18:
                gameVars[24]--;
                graphics.drawImage(gameOverImage, 40 + gameVars[13], 50 + gameVars[14], 0);
                if ((gameVars[21] & 0x100020) != 0 || gameVars[24] <= 0) {
                    gameVars[8] = 6;
                }
                break;
                
            case 13:
                // Round numbers come from gameVars[29]. gameVars[37] (captured count),
                // gameVars[70] (landed count), gameVars[51] (head of the captured line, 56 units)
                // and gameVars[71] (line length) start fresh for every round.
                gameVars[29]++;
                gameVars[37] = 0;
                gameVars[70] = 2;
                gameVars[51] = 56 << 16;
                gameVars[71] = 0;

                /**
                 * start calculate
                 */
                gameVars[28] = (gameVars[29] / 3) * 2 + (gameVars[29] % 3);
                // For rounds 0..5, gameVars[28] runs 0, 1, 2, 2, 3, 4 and gameVars[9] runs 0, 1,
                // 2, 0, 1, 3, because every sixth round ((29 + 1) divisible by 6) is forced to
                // type 3. So rounds come in threes: two numbered stages (types 0 and 1) then a
                // type 2 round, with the sixth replaced by type 3. gameVars[38] is round / 3.
                gameVars[38] = (gameVars[29] / 3);
                gameVars[9] = gameVars[29] % 3;
                if (((gameVars[29] + 1) % 6) == 0) {
                    gameVars[9] = 3;
                }
                // A life is added when stage + 1 is a multiple of 3 in a type 0 or 1 round, up to
                // 5 lives. Round 1 (stage 1) does not add one; round 3 (stage 2, type 0) does;
                // round 2 (stage 2 but type 2) does not.
                if (((gameVars[28]+1) % 3) == 0 && gameVars[9] <= 1&&gameVars[4]<5) {
                    gameVars[4]++;
                }

                // gameVars[7] is the stage / 4 capped at 2 and serves as a level in the attack
                // odds and partner hit counts. gameVars[27] = 1 marks stages 0, 2 and 5 as
                // starting in the formation mode used by spawnEnemies() and checkWaveEnd(), and
                // gameVars[30] is the formation sub-wave.
                gameVars[7] = gameVars[28] / 4;

                if (gameVars[7] > 2) {
                    gameVars[7] = 2;
                }

                gameVars[30] = 0;
                gameVars[27] = 0;
                
                if (gameVars[28] == 0 || gameVars[28] == 2 || gameVars[28] == 5) {
                    gameVars[27] = 1;
                }

                // gameVars[31] is the number of enemies to clear and is shown in the HUD: 32 on
                // stage 0, 40 on stages 1 and 2, and 48 after. The bonus types override it with 15
                // below.
                gameVars[31] = 48;

                if (gameVars[28] == 0) {
                    gameVars[31] = 32;
                } else if (gameVars[28] <= 2) {
                    gameVars[31] = 40;
                }
                // fall through

            case 14:
                /**
                 * begin or continue ,reset element
                 */
                gameVars[57] = -1;
                // Restarts the round after a life is lost, and finishes setting up a new one. It
                // resets timers and flags, empties the sprite pool, the lanes and the shot and
                // player records, and then builds the fixed sprites and music of the stage type.
                gameVars[58] = -1;
                gameVars[10] = 0;
                gameVars[23] = 0;
                // gameVars[24] is the spawn countdown for spawnEnemies(), 10 frames before the
                // first spawn. gameVars[69] = 50 is the delay before the item is offered (see
                // gameVars[44] in state 15). gameVars[41] is the fire cooldown and gameVars[35]
                // the number of enemies on screen.
                gameVars[24] = 10;
                gameVars[35] = 0;
                gameVars[36] = 0;
                gameVars[41] = 0;
                gameVars[44] = 0;
                gameVars[69] = 50;
                // flags[2] is the pause, flags[1] blocks spawning while a type 10 attacker is out,
                // and flags[4] marks the round as finished.
                flags[2] = false;
                flags[3] = false;
                flags[1] = false;
                flags[4] = false;
                // gameVars[51] and gameVars[52] position the object drawn with sprites 199 and 200
                // in type 1 rounds. gameVars[52] also sets the ceiling the player reacts to in
                // state 15. gameVars[62..65] hold the hit chain and the bonus points and counts of
                // the round, and gameVars[67] = -1 keeps the rising-object timer idle unless a
                // stage type sets it.
                gameVars[52] = 8 << 16;
                gameVars[63] = 0;
                gameVars[64] = 0;
                gameVars[65] = 0;
                gameVars[47] = 0;
                gameVars[48] = 0;
                gameVars[49] = 0;
                gameVars[50] = 0;
                gameVars[67] = -1;

                // resetCounters() also clears the player record at 5230..5243, which is why the
                // player's position, image and lives display state are set again right after it.
                resetSpriteList();
                clearLanes();
                resetCounters();
                
                // Player record: 5230/5231 position, 5232/5233 velocity, 5234/5235 previous
                // position, 5237 image base, 5238 frame, 5239 frame timer, 5242 state, 5243 state
                // timer, all positions in 16.16 world units. The player starts at x 170, y 82 with
                // image base 66.
                gameVars[5230] = 170 << 16;
                gameVars[5231] = 82 << 16;
                gameVars[5237] = 66;
                gameVars[5241] = 3;
                switch (gameVars[9]) {
                    // gameVars[32] counts the type 7 objects dropped by walkers this round (at
                    // most 3 are made). gameVars[33] is their repeat delay: 100 minus 5 per two
                    // stages, floored at 50, so stage 4 gives 90.
                    case 0:
                        gameVars[32] = 0;
                        gameVars[33] = 100 - (gameVars[28] / 2) * 5;

                        if (gameVars[33] <= 50) {
                            gameVars[33] = 50;
                        }

                        // From stage 2 on, a type 9 sprite patrols the top (y 24) moving right 3
                        // units per frame. Its first timer comes from the shared formula t = 100 -
                        // (stage / 2 - 1) * 20, floored at 40, minus a random 0..19: stage 2 gives
                        // t = 100, stage 6 gives 60, and stage 8 or more gives 40.
                        if (gameVars[28] >= 2) {
                            int j = allocSprite();

                            gameVars[72 + j * 20 + 1] = (24) << 16;
                            gameVars[72 + j * 20 + 2] = (3) << 16;
                            gameVars[72 + j * 20 + 7] = 112;
                            gameVars[72 + j * 20 + 11] = 9;

                            int t = 100 - ((gameVars[28] / 2 - 1) * 20);

                            if (t < 40) {
                                t = 40;
                            }
                            
                            // (nextInt() >>> 1) clears the sign bit, so the modulo always lands in
                            // 0..n-1. Every random choice in this file uses this form except the
                            // thrower walk in updateSprites().
                            gameVars[72 + j * 20 + 13] = t - (random.nextInt() >>> 1) % 20;
                        }
                        
                        if (soundOn == 1) {
                            try {
                                player.stop();
                                player.close();
                            } catch (Exception e) {
                            }
                            try {
                                midiStream = new DataInputStream(this.getClass().getResourceAsStream("stage_1.mid"));
                                player = Manager.createPlayer(midiStream, "audio/midi");
                                player.realize();
                                player.prefetch();
                                // A loop count of -1 repeats the stage tune until it is stopped;
                                // the scene tunes use 1 and play once.
                                player.setLoopCount(-1);
                                player.start();
                                midiStream.close();
                            } catch (Exception e) {
                            }
                        }
                        break;
                        
                    case 1:
                        {
                        // gameVars[71] counts gathered enemies in units of 16 << 16.
                        // Seven or more from the last round restart at 4.
                        gameVars[37] = gameVars[71] / (16 << 16);

                        if (gameVars[37] >= 7) {
                            gameVars[37] = 4;
                        }

                        // gameVars[51] is the x of the head of the captured line. The pre-placed
                        // sprites sit 16 units apart behind it, their ids are kept in
                        // gameVars[5244 + i], and gameVars[71] grows by 16 units for each, so it
                        // again measures the line length. With 3 sprites the head is at 104 and
                        // they stand at 88, 72 and 56.
                        gameVars[51] = (56 + 16 * gameVars[37]) << 16;
                        gameVars[71] = 0;
                        
                        for (int i=0;i< gameVars[37];i++) {
                            int j = allocSprite();

                            gameVars[72 + j * 20 + 0] = gameVars[51] - ((i + 1) * 16 << 16);
                            gameVars[72 + j * 20 + 1] = 24 << 16;
                            gameVars[72 + j * 20 + 11] = 8;
                            gameVars[72 + j * 20 + 7] = 105;
                            gameVars[72 + j * 20 + 13] = 10;
                            gameVars[72 + j * 20 + 12] = 1;

                            gameVars[5244 + i] = j;

                            gameVars[71] += 16 << 16;
                        }
                        
                        // The fixed sprites come from script 20 (gameVars[6327] is entry 20 of the
                        // offsets at 6307). Type 13 rows rise at row + 1 units per frame, start in
                        // state 3 and go in lane 4. Other rows get field 15 = 4 - row and lane 9,
                        // so they are drawn behind the scenery. The last row becomes gameVars[54],
                        // and gameVars[23] is reset so spawnEnemies() starts its own script at row
                        // 0.
                        while (gameVars[6307 + gameVars[6327] / 2 + gameVars[23] * 5 + 4] != -1) {
                            int j = allocSprite();

                            gameVars[72 + j * 20 + 0] = gameVars[6307 + gameVars[6327] / 2 + gameVars[23] * 5 + 0]<<16;
                            gameVars[72 + j * 20 + 1] = gameVars[6307 + gameVars[6327] / 2 + gameVars[23] * 5 + 1]<<16;
                            gameVars[72 + j * 20 + 11] = gameVars[6307 + gameVars[6327] / 2 + gameVars[23] * 5 + 2];
                            gameVars[72 + j * 20 + 6] = gameVars[6307 + gameVars[6327] / 2 + gameVars[23] * 5 + 3];
                            gameVars[72 + j * 20 + 7] = gameVars[6307 + gameVars[6327] / 2 + gameVars[23] * 5 + 4];
                            gameVars[72 + j * 20 + 4] = gameVars[72 + j * 20 + 0];
                            gameVars[72 + j * 20 + 5] = gameVars[72 + j * 20 + 1];

                            gameVars[54] = j;

                            if (gameVars[72 + j * 20 + 11] == 13) {
                                gameVars[72 + j * 20 + 3] = -((gameVars[23] + 1) << 16);
                                gameVars[72 + j * 20 + 12] = 3;
                                gameVars[72 + j * 20 + 17] = 4;
                            } else {
                                gameVars[72 + j * 20 + 15] = 1 - ((gameVars[23]) - 3);
                                gameVars[72 + j * 20 + 17] = 9;
                            }

                            gameVars[23]++;
                        }

                        gameVars[23] = 0;

                        int t = 100 - ((gameVars[28] / 2 - 1) * 20);
                        if (t < 40) {
                            t = 40;
                        }
                        
                        // gameVars[67] is the countdown to the next rising type 13 object, using
                        // the same formula as the patrol timer.
                        gameVars[67] = t - (random.nextInt() >>> 1) % 20;
                        
                        if (soundOn == 1) {
                            try {
                                player.stop();
                                player.close();
                            } catch (Exception e) {}
                            
                            try {
                                midiStream = new DataInputStream(this.getClass().getResourceAsStream("stage_2.mid"));
                                player = Manager.createPlayer(midiStream, "audio/midi");
                                player.realize();
                                player.prefetch();
                                player.setLoopCount(-1);
                                player.start();
                                midiStream.close();
                            } catch (Exception e) {
                            }
                        }
                        break;
                        }
                        
                    case 2:
                        // The type 2 round has 15 objects to clear and sets the captured count to
                        // 7, which stops captures in updateSprites(). On round 2 gameVars[67]
                        // keeps the -1 from the reset above; counted down from there it never hits
                        // 0, so no rising objects appear.
                        gameVars[31] = 15;

                        gameVars[37] = 7;
                        if (soundOn == 1) {
                            try {
                                player.stop();
                                player.close();
                            } catch (Exception e) {
                            }
                            try {
                                midiStream = new DataInputStream(this.getClass().getResourceAsStream("stage_bonus.mid"));
                                player = Manager.createPlayer(midiStream, "audio/midi");
                                player.realize();
                                player.prefetch();
                                player.setLoopCount(-1);
                                player.start();
                                midiStream.close();
                            } catch (Exception e) {
                            }
                        }

                        if (gameVars[29] != 2) {
                            int t = 100 - ((gameVars[28] / 2 - 1) * 20);

                            if (t < 40) {
                                t = 40;
                            }
                            
                            gameVars[67] = t - (random.nextInt() >>> 1) % 20;
                        }
                        break;
                        
                    case 3:
                        gameVars[31] = 15;

                        // Five type 14 throwers stand at x 12, spaced 136 / 5 = 27 units apart
                        // from y 87 to 195. Their ids go to gameVars[5251 + i], and only the first
                        // gets a timer (15 frames), so it throws first. gameVars[40] is the index
                        // of the current thrower and gameVars[39] their count.
                        gameVars[40] = 0;
                        gameVars[39] = 5;

                        for (int i=0;i< gameVars[39];i++) {
                            int j = allocSprite();

                            gameVars[72 + j * 20 + 0] = 12 << 16;

                            gameVars[72 + j * 20 + 1] = (76 + ((136 / gameVars[39]) * (i+1) - 16)) << 16;
                            gameVars[72 + j * 20 + 11] = 14;
                            gameVars[72 + j * 20 + 7] = 87;

                            gameVars[5251 + i] = j;

                            if (i == 0) {
                                gameVars[72 + j * 20 + 13] = 15;
                            }
                        }
                        
                        if (soundOn == 1) {
                            try {
                                player.stop();
                                player.close();
                            } catch (Exception e) {
                            }
                            try {
                                midiStream = new DataInputStream(this.getClass().getResourceAsStream("stage_bonus.mid"));
                                player = Manager.createPlayer(midiStream, "audio/midi");
                                player.realize();
                                player.prefetch();
                                player.setLoopCount(-1);
                                player.start();
                                midiStream.close();
                            } catch (Exception e) {
                            }
                        }
                    
                    break;
                }

                // During play only the Pause command is shown; commandAction() swaps in Continue
                // and Quit while paused.
                addCommand(menuCommands[0]);
                setCommandListener(this);
                // Keys let go outside play reach the play mask here.
                gameVars[20]=gameVars[21];
                gameVars[8] = 15;

                break;

            case 15:
            	{
                // When not paused, this frame counts down timers, handles input while the player
                // is free (state 0), runs the player state machine, moves the two shot slots,
                // spawns objects and enemies, updates sprites and detects the end of the round.
                // Drawing follows in every case, so a paused frame still shows the HUD, the player
                // and the pause image.
                if (!flags[2]) {
                // gameVars[41] is the fire cooldown, gameVars[24] the spawn or end-of-round
                // countdown, and gameVars[69] the delay until the item is offered. All three run
                // every unpaused frame and may go negative.
                gameVars[41]--;
                gameVars[24]--;
                gameVars[69]--;
                if (gameVars[5242] == 0 && !flags[4]) {
                    
                    // The diagonal digit keys are widened into the bits of both directions they
                    // combine. Key 1 adds UP and LEFT, key 3 adds UP and RIGHT, key 9 adds DOWN
                    // and RIGHT, and key 7 adds DOWN and LEFT. Only the UP and DOWN masks are
                    // tested here, so keys 1 and 3 move up and keys 7 and 9 move down.
                    if ((gameVars[20]&2)!=0) {
						gameVars[20]|=0x3001e;
                    }
                   
                    if ((gameVars[20]&8)!=0) {
						gameVars[20]|=0x6004e;
                    }
                    
                    if ((gameVars[20]&0x200)!=0) {
						gameVars[20]|=0xc03c0;
                    }
                    if ((gameVars[20]&0x80)!=0) {
						gameVars[20]|=0x90390;
                    }
                    // Movement is vertical only, 6 units per frame, clamped to 54..181.
                    // gameVars[47] counts moving frames, and the drawing code steps the walk
                    // animation from it.
                    if ((gameVars[20]&0x2000e)!=0) {
                        gameVars[5231] -= 6 << 16;
                        gameVars[47]++;

                        if (gameVars[5231] <= 54 << 16) {
                            gameVars[5231] = 54 << 16;
                        }
                    }
                    if ((gameVars[20]&0x80380)!=0) {
						gameVars[5231] += 6 << 16;
						gameVars[47]++;

						if (gameVars[5231] >= 181 << 16) {
							gameVars[5231] = 181 << 16;
							}
                    }

                    // While the player is in control, the previous position (5234, 5235) simply
                    // tracks the current one. gameVars[53] keeps the y that the column drawn from
                    // the top follows.
                    gameVars[5234] = gameVars[5230];
                    gameVars[5235] = gameVars[5231];

                    gameVars[53] = gameVars[5235];

                    // The item is offered (gameVars[44] goes from 0 to 1) once its delay has run
                    // out and the player is at y 64 or more, except in type 3 rounds. Moving back
                    // up to y 64 or less takes it: it becomes a held item in a shot slot, starts a
                    // fresh hit chain in gameVars[62], and gives 200 to gameVars[63] with a
                    // floating 200.
                    if (gameVars[9] != 3) {
                        if (gameVars[44] == 0 && gameVars[69] <= 0 && gameVars[5231] >= 64 << 16) {
                            gameVars[44] = 1;
                        }
                    }

                    if (gameVars[44] == 1) {
                        if (gameVars[5231] <= 64 << 16) {
                            gameVars[44] = 2;

                            gameVars[62] = 0;

                            // Slot 0 is used if its type is 0, otherwise slot 1 whatever it holds.
                            int i = 0;
                            if (gameVars[5202 + i * 14 + 11] != 0) {
                                i = 1;
                            }

                            // Each of the two slots at 5202 + i * 14 uses the sprite field
                            // numbers: 0/1 position, 2/3 velocity, 4/5 previous position, 7 image,
                            // 11 type (0 empty, 1 shot, 2 item) and 12 the item's flight state.
                            // The held item rides 2 units right of and 10 below the player.
                            gameVars[5202 + i * 14 + 0] = gameVars[5230] + (2 << 16);
                            gameVars[5202 + i * 14 + 1] = gameVars[5231] + (10 << 16);
                            gameVars[5202 + i * 14 + 2] = 0;
                            gameVars[5202 + i * 14 + 3] = 0;
                            gameVars[5202 + i * 14 + 7] = 197;
                            gameVars[5202 + i * 14 + 11] = 2;

                            gameVars[5202 + i * 14 + 4] = gameVars[5202 + i * 14 + 0];
                            gameVars[5202 + i * 14 + 5] = gameVars[5202 + i * 14 + 1];

                            gameVars[45] = i;

                            spawnPlayerScoreText(0);

                            gameVars[63] += 200;
                        }
                    }

                    // In mode gameVars[1] == 0, a set fire bit in the raw mask fires; in mode 1, a
                    // clear fire bit in the play mask does. Either way the cooldown must have run
                    // out, and it is then reset to 6 frames. A held item is thrown instead of a
                    // shot, and the type 2 round has no shots.
                    if ((gameVars[1] == 0 && (gameVars[21]&0x100020)!=0 || gameVars[1] == 1 && (gameVars[20]&0x100020)==0) && gameVars[41] <= 0) {
                        gameVars[41] = 6;
                        if (gameVars[44] == 2) {
                            // The throw starts moving left at -688128, which is -10.5 units in
                            // 16.16. gameVars[46] = 3276 is the starting step by which that speed
                            // shrinks each frame, and the step itself grows by 3276 per frame;
                            // gameVars[44] = 3 marks the item as flying.
                            gameVars[5202 + gameVars[45] * 14 + 2] = -688128;
                            gameVars[46] =3276;
                            gameVars[5202 + gameVars[45] * 14 + 12] = 1;
                            gameVars[44] = 3;
                        } else {
                            if (gameVars[9] != 2) {
                                int i = 0;
                                
                                if (gameVars[5202 + i * 14 + 11] != 0) {
                                    i = 1;
                                }

                                if (gameVars[5202 + i * 14 + 11] == 0) {
                                    // A shot is placed only if the chosen slot is empty. It starts
                                    // at the player, 11 units lower, and moves 18 units left per
                                    // frame.
                                    gameVars[5202 + i * 14 + 0] = gameVars[5230];
                                    gameVars[5202 + i * 14 + 1] = gameVars[5231] + (11 << 16);
                                    gameVars[5202 + i * 14 + 2] = -18 << 16;
                                    gameVars[5202 + i * 14 + 7] = 243;
                                    gameVars[5202 + i * 14 + 11] = 1;

                                    gameVars[5202 + i * 14 + 4] = gameVars[5202 + i * 14 + 0];
                                    gameVars[5202 + i * 14 + 5] = gameVars[5202 + i * 14 + 1];
                                }
                            }
                        }
                    }
                }

                // The player's y cannot go below 54 while in control (the clamp above). With
                // gameVars[52] at its start value 8 the threshold is 32, so this only fires once
                // gameVars[52] has grown to 30 or more. The player then falls at 9 units per frame
                // in state 1, and gameVars[51] advances 16 units.
                if (gameVars[5231] <= gameVars[52]+(24<<16) && gameVars[5242] == 0) {
                    gameVars[5233] = 9 << 16;
                    gameVars[5242] = 1;
                    
                    gameVars[51] += 16 << 16;
                }

                // Velocity 5232/5233 is applied on every unpaused frame whatever the state; the
                // states below only set it.
                gameVars[5230] += gameVars[5232];
                gameVars[5231] += gameVars[5233];

                // Player states: 0 in control, 1 falling from the ceiling, 2 knocked back, 3 lying
                // before a life is lost, and 4 to 10 the walk-off that ends a type 1 round.
                switch (gameVars[5242]) {
                    case 1:
                        gameVars[5234] = gameVars[5230];
                        gameVars[5235] = gameVars[5231];
                        // Reaching y 201 while falling applies the same knock-back as being
                        // struck: 11 units left and 4 up, then -1 and +6 units per frame, image
                        // 69, state 2.
                        if (gameVars[5231] >= 201 << 16) {
							gameVars[5230] -= 11 << 16;
							gameVars[5231] -= 4 << 16;
							gameVars[5232] = -1 << 16;
							gameVars[5233] = 6 << 16;
							gameVars[5237] = 69;
							gameVars[5238] = 0;
							gameVars[5239] = 0;
							gameVars[5242] = 2;
                        }

                        break;
                        
                    case 2:
                        // The knock-back image steps through frames 0, 1 and 2, one every two
                        // frames. At y 216 the player stops on frame 3 and lies for 10 frames in
                        // state 3.
                        gameVars[5239]++;
                        if (gameVars[5239] >= 2) {
                            if (gameVars[5238] < 2) {
                                gameVars[5239] = 0;
                                gameVars[5238]++;
                            }
                        }

                        if (gameVars[5231] >= 216 << 16) {
                            gameVars[5231] = 216 << 16;
                            gameVars[5232] = 0 << 16;
                            gameVars[5233] = 0 << 16;
                            gameVars[5238] = 3;
                            gameVars[5243] =10;
                            gameVars[5242] = 3;
                        }
                        break;
                        
                    case 3:
                        gameVars[5243]--;
                        // When the wait ends a life is taken and state 14 restarts the round.
                        // Below 0 lives, the game-over tune plays, the Pause command is removed,
                        // and state 18 shows the game-over image for 75 frames. The best score is
                        // saved divided by 10 when the current score equals it, which the header
                        // guarantees for a new record.
                        if (gameVars[5243] <= 0) {
                                gameVars[4]--;
                                gameVars[8] = 14;
                                if (gameVars[4] < 0) {
                                    if (soundOn == 1) {
                                        try {
                                            player.stop();
                                            player.close();
                                        } catch (Exception e) {
                                        }
                                        try {
                                            midiStream = new DataInputStream(this.getClass().getResourceAsStream("gameover.mid"));
                                            player = Manager.createPlayer(midiStream, "audio/midi");
                                            player.realize();
                                            player.prefetch();
                                            player.setLoopCount(1);
                                            player.start();
                                            midiStream.close();
                                        } catch (Exception e) {
                                        }
                                    }

                                    gameVars[8] = 18;
                                    removeCommand(menuCommands[0]);
                                    gameVars[24] = 75;
                                    if (gameVars[5] == gameVars[6]) {
                                        accessPad(false, (gameVars[6] / 10), 1);
                                    }
                                }
                        }
                        
                        break;
                        
                    // The walk-off of a type 1 round, started at round end while fewer than 7 are
                    // captured: the player descends 3 units per frame to y 204, then is placed at
                    // x 160, y 206, walking left 3 units per frame with two alternating frames.
                    case 4:
                        gameVars[5234] = gameVars[5230];
                        gameVars[5235] = gameVars[5231];

                        gameVars[53] = gameVars[5235];

                        if (gameVars[5231] >= 204 << 16) {
                            gameVars[5230] = 160 << 16;
                            gameVars[5231] = 206 << 16;
                            gameVars[5232] = -3 << 16;
                            gameVars[5233] = 0;
                            gameVars[5237] = 62;
                            gameVars[5242] = 5;
                            
                            // The previous y is pinned at 204, which positions the sprite drawn at
                            // the previous position during the walk.
                            gameVars[5235] = (204 << 16);
                        }
                        
                        break;
                        
                    case 5:
                        gameVars[5238] = (++gameVars[5238]) % 2;

                        // At x 26 the player stops for 6 frames (state 6), then walks right with
                        // image 64 to x 156 (state 7), waits 6 more (state 8), and walks to 176
                        // (state 9). After that the state becomes 10 and nothing more happens
                        // here. Type 29 sprites in updateSprites() follow states 7 to 9.
                        if (gameVars[5230] <= 26 << 16) {
                            gameVars[5230] = 26 << 16;
                            gameVars[5232] = 0;
                            gameVars[5242] = 6;
                            gameVars[5243] = 6;
                        }
                        
                        break;
                        
                    case 6:
                        gameVars[5243]--;
                        if (gameVars[5243] <= 0) {
                            gameVars[5232] = 3 << 16;
                            gameVars[5237] = 64;
                            gameVars[5242] = 7;
                        }
                        
                        break;
                        
                    case 7:
                        gameVars[5238] = (++gameVars[5238]) % 2;

                        if (gameVars[5230] >= 156 << 16) {
                            gameVars[5230] = 156 << 16;
                            gameVars[5232] = 0 << 16;
                            gameVars[5237] = 62;
                            gameVars[5242] = 8;
                            gameVars[5243] = 6;
                        }
                        
                        break;
                        
                    case 8:
                        gameVars[5243]--;
                        if (gameVars[5243] <= 0) {
                            gameVars[5232] = 3 << 16;
                            gameVars[5237] = 64;
                            gameVars[5242] = 9;
                        }
                        
                        break;
                        
                    case 9:
                        gameVars[5238] = (++gameVars[5238]) % 2;

                        if (gameVars[5230] >= 176 << 16) {
                            gameVars[5230] = 176 << 16;
                            gameVars[5232] = 0 << 16;
                            gameVars[5242]++;
                        }
                        
                        break;
                }

                // Each slot first saves its position as the previous one for the swept test in
                // updateSprites(), then moves. A held item (state 0) rides the player instead of
                // moving on its own.
                for (int i=0; i < 2; i++) {
                    gameVars[5202 + i * 14 + 4] = gameVars[5202 + i * 14 + 0];
                    gameVars[5202 + i * 14 + 5] = gameVars[5202 + i * 14 + 1];
                    if (gameVars[5202 + i * 14 + 11] != 0) {
                        if (gameVars[5202 + i * 14 + 11] == 2) {
                            if (gameVars[5202 + i * 14 + 12] == 0) {
                                gameVars[5202 + i * 14 + 0] = gameVars[5230] + (2 << 16);
                                gameVars[5202 + i * 14 + 1] = gameVars[5231] + (10 << 16);
                            } else {
                                // In flight the item's horizontal speed decays toward zero by a
                                // growing step: gameVars[46] goes 6552, 9828, and so on. From
                                // -688128 the speed reaches 0 after 20 frames and is clamped
                                // there. State 2, set when the item strikes a rising object,
                                // starts rightward and decays the same way from the other side.
                                gameVars[46]+=3276;
                                
                                if (gameVars[5202 + i * 14 + 12] == 1) {
                                    gameVars[5202 + i * 14 + 2] += gameVars[46];
                                    
                                    if (gameVars[5202 + i * 14 + 2] >= 0) {
                                        gameVars[5202 + i * 14 + 2] = 0;
                                    }
                                } else {
                                    gameVars[5202 + i * 14 + 2] -= gameVars[46];

                                    if (gameVars[5202 + i * 14 + 2] <= 0) {
                                        gameVars[5202 + i * 14 + 2] = 0;
                                    }
                                }
                                
                                // vertical speed keeps the total speed at the fixed radius
                                long radius = 688128L;
                                // 688128 is 10.5 units, so radiusSq is 10.5 squared = 110.25 units
                                // in 16.16. The vertical speed is the whole-unit square root of
                                // 110.25 - vx squared: vx = -10.5 gives isqrt(0) = 0, and vx = 0
                                // gives isqrt(110) = 10. The item therefore curves from flying
                                // left to falling at 10 units per frame.
                                long radiusSq = radius * radius >> 16;
                                long vx = gameVars[5202 + i * 14 + 2];
                                gameVars[5202 + i * 14 + 3] = isqrt((int) (radiusSq - (vx * vx >> 16) >> 16)) << 16;
                            }
                        }

                        gameVars[5202 + i * 14 + 0] += gameVars[5202 + i * 14 + 2];
                        gameVars[5202 + i * 14 + 1] += gameVars[5202 + i * 14 + 3];

                        // A slot empties when it leaves the left edge or falls past y 240. If it
                        // held the item, the item cycle restarts with a 50-frame delay, or with
                        // none in the type 2 round.
                        if (gameVars[5202 + i * 14 + 0] <= 0 || gameVars[5202 + i * 14 + 1] >= 240 << 16) {
                            if (gameVars[5202 + i * 14 + 11] == 2) {
                                gameVars[44] = 0;
                                gameVars[69] = 50;
                                
                                if (gameVars[9] == 2) {
                                    gameVars[69] = 0;
                                }
                            }
                            for (int j = 0; j < 14; j++) {
                                gameVars[5202 + i * 14 + j] = 0;
                            }
                        }
                    }
                }

                // While the round runs, gameVars[67] counts down to a rising type 13 object. Its x
                // is 64, 96 or 128, it starts at y 206 rising 1 to 3 units per frame, and its
                // image base is 165, 168, 171 or 174, which state 3 later maps to its rising
                // image. A count that starts below 1 never hits 0.
                if (!flags[4]) {
                    gameVars[67]--;

                    if (gameVars[67] == 0) {
                        int i = allocSprite();

                        int t = (random.nextInt() >>> 1) % 3;
                        
                        gameVars[72+i*20+0] = (64+t*32)<<16;
                        
                        gameVars[72+i*20+1] = 206<<16;
                        gameVars[72+i*20+3] = -((random.nextInt() >>> 1) % 3+1<<16);
                        gameVars[72+i*20+6] = 0;
                        gameVars[72+i*20+7] = 165+((random.nextInt() >>> 1) % 4*3);
                        gameVars[72+i*20+11] = 13;
                        gameVars[72+i*20+12] = 3;
                        
                        gameVars[72+i*20+4] = gameVars[72+i*20+0];
                        gameVars[72+i*20+5] = gameVars[72+i*20+1];

                        t = 100 - ((gameVars[28] / 2 - 1) * 20);

                        if (t < 40) {
                            t = 40;
                        }
                        gameVars[67] = t-(random.nextInt() >>> 1) % 20;
                    }
                    
                    // Enemy spawning is skipped in the type 3 round, whose throwers make their own
                    // objects, and while flags[1] marks a type 10 attacker in play.
                    if (gameVars[9] != 3) {
                        if(!flags[1]){
                            spawnEnemies();
                        }
                    }
                }
                
                updateSprites();

                // The round end is detected once, when gameVars[31] reaches 0: flags[4] stops
                // input, spawns and rising objects. gameVars[24] becomes the delay before leaving:
                // 10 frames, 50 for the bonus types, and 65536 for type 1, which in effect waits
                // for the leading type 29 sprite to set it to 0 at the end of the walk-off.
                if (!flags[4] && gameVars[31] <= 0) {
                    switch (gameVars[9]) {
                        case 0:
                            gameVars[24] = 10;
                            break;
                            
                        case 1:
                            gameVars[24] = 1 << 16;
                            if (gameVars[5242] == 0 && gameVars[37] < 7) {
                                gameVars[5233] = 3 << 16;
                                gameVars[5242] = 4;
                            }
                            
                            break;
                            
                        default:
                            gameVars[24] = 50;
                            break;
                    }
                    
                    flags[4] = true;
                }
                }

                // Enemies left (gameVars[31]) as one or two digits on a yellow backing, with
                // sprite 184 or 185 beside them depending on the width. Hidden in the type 3
                // round.
                if (gameVars[9] != 3) {
                    graphics.setColor(0xffff00);
                    
                    if (gameVars[31] >= 10) {
                        graphics.fillRect(11 + gameVars[13], 16 + gameVars[14] + 8, 12, 6);
                        graphics.drawImage(sprites[0+gameVars[31] / 10], 11 + gameVars[13], 16 + gameVars[14] + 8, 0);
                        graphics.drawImage(sprites[0+gameVars[31] % 10], 17 + gameVars[13], 16 + gameVars[14] + 8, 0);
                    } else {
                        graphics.fillRect(11 + gameVars[13], 16 + gameVars[14] + 8, 6, 6);
                        graphics.drawImage(sprites[0+gameVars[31]], 11 + gameVars[13], 16 + gameVars[14] + 8, 0);
                    }
                    
                    if (gameVars[31] >= 10) {
                        graphics.drawImage(sprites[184], 4 + gameVars[13], 4 + gameVars[14] + 8, 0);
                    } else {
                        graphics.drawImage(sprites[185], 4 + gameVars[13], 4 + gameVars[14] + 8, 0);
                    }
                }

                // The stage number gameVars[28] + 1, shown only in numbered rounds; 99 and above
                // draw as 99.
                if (gameVars[9] <= 1) {
                    graphics.setColor(0xffff00);
                    
                    if ((gameVars[28] + 1) < 10) {
                        graphics.fillRect(102 + gameVars[13], 6 + gameVars[14] + 8, 6, 6);
                        graphics.drawImage(sprites[0+(gameVars[28] + 1)], 102 + gameVars[13], 6 + gameVars[14] + 8, 0);
                    } else if ((gameVars[28] + 1) < 99) {
                        graphics.fillRect(102 + gameVars[13], 6 + gameVars[14] + 8, 12, 6);
                        graphics.drawImage(sprites[0+(gameVars[28] + 1) / 10], 102 + gameVars[13], 6 + gameVars[14] + 8, 0);
                        graphics.drawImage(sprites[0+(gameVars[28] + 1) % 10], 108 + gameVars[13], 6 + gameVars[14] + 8, 0);
                    } else {
                        graphics.fillRect(102 + gameVars[13], 6 + gameVars[14] + 8, 12, 6);
                        graphics.drawImage(sprites[9], 102 + gameVars[13], 6 + gameVars[14] + 8, 0);
                        graphics.drawImage(sprites[9], 108 + gameVars[13], 6 + gameVars[14] + 8, 0);
                    }
                    
                    if (gameVars[28] + 1 >= 10) {
                        graphics.drawImage(sprites[186], 95 + gameVars[13], -6 + gameVars[14] + 8, 0);
                    } else {
                        graphics.drawImage(sprites[187], 95 + gameVars[13], -6 + gameVars[14] + 8, 0);
                    }
                }

                // One sprite 196 per remaining life, 6 pixels apart from x 88.
                for (int i = 0; i < gameVars[4];i++) {
                    graphics.drawImage(sprites[196], (176 + i * 12) / 2 + gameVars[13], -10 + gameVars[14] + 8, 0);
                }

                if (gameVars[9] != 3) {
                    graphics.drawImage(sprites[218], 102 + gameVars[13], 37 + gameVars[14] + 8, 0);
                    graphics.drawImage(sprites[218], 102 + gameVars[13], 61 + gameVars[14] + 8, 0);
                    graphics.drawImage(sprites[218], 102 + gameVars[13], 85 + gameVars[14] + 8, 0);
                }

                // Lane 9 is drawn before the ground strip and the scenery, so its sprites appear
                // behind them, and its copies also go back to the free list as drawn. Lanes are
                // filled only by updateSprites(), so while paused they stay empty and no moving
                // sprite is shown.
                int nextTop;
                for (int j = gameVars[5201]; j != -1; j = nextTop) {
                    nextTop = gameVars[72 + j * 20 + 19];
                    graphics.drawImage(sprites[gameVars[72 + j * 20 + 7]+gameVars[72 + j * 20 + 8]], (gameVars[72 + j * 20 + 0] >> 16) / 2 + gameVars[13], (gameVars[72 + j * 20 + 1] >> 16) / 2 + gameVars[14] + 8, 0);
                    
                    gameVars[72 + j * 20 + 19] = gameVars[26];
                    gameVars[26] = j;
                }
                gameVars[5201] = -1;

                // The ground strip in play is 112 pixels wide with 7 tiles, leaving the right-hand
                // column to the scenery drawn after it.
                graphics.setColor(0xb82100);
                graphics.fillRect(0 + gameVars[13], 116 + gameVars[14] + 8, 112, 4);

                for (int i = 0; i < 7; i++) {
                    graphics.drawImage(sprites[216], i * 16 + gameVars[13], 114 + gameVars[14] + 8, 0);
                }

                // The same backdrop tables as the intro scenes, indexed here by stage type 0..3.
                for (int i = 0; gameVars[7224 + gameVars[7224 + gameVars[9]] / 2 + i * 4 + 2] != -1; i++) {
                    graphics.drawImage(sprites[gameVars[7224 + gameVars[7224 + gameVars[9]] / 2 + i * 4 + 2]], gameVars[7224 + gameVars[7224 + gameVars[9]] / 2 + i * 4 + 0] / 2 + gameVars[13], gameVars[7224 + gameVars[7224 + gameVars[9]] / 2 + i * 4 + 1] / 2 + gameVars[14] + 8,0);
                }

                switch (gameVars[9]) {
                    case 0:
                        gameVars[49]++;
                        if (gameVars[49] >= 2) {
                            gameVars[49] = 0;
                            gameVars[50] = (++gameVars[50]) % 2;
                        }
                        graphics.drawImage(sprites[82 + gameVars[50]], 97 + gameVars[13], 109 + gameVars[14] + 8, 0);
                        graphics.drawImage(sprites[82 + gameVars[50]], 109 + gameVars[13], 109 + gameVars[14] + 8, 0);
                        break;

                    case 1:
                        {
                        // The object at (gameVars[51], gameVars[52]) uses sprite 199 until the
                        // captured line's head passes 56, then alternates 199 and 200 every three
                        // frames. Once the head is at 168 or more, it drops 9 units per frame to
                        // 213, which raises the ceiling the player reacts to.
                        int frame = 0;
                        if (gameVars[51] > 56 << 16) {
                            frame = gameVars[10] % 6 / 3;
                        }
                        if (gameVars[51] >= 168 << 16) {
                            gameVars[52] += 9 << 16;
                            frame = 1;
                        }
                        if (gameVars[52] >= 213 << 16) {
                            gameVars[52] = 213 << 16;
                        }
                        graphics.drawImage(sprites[199 + frame], (gameVars[51] >> 16) / 2 + gameVars[13], (gameVars[52] >> 16) / 2 + gameVars[14] + 8, 0);
                        // During the walk-off, extra sprites appear as the player passes back over
                        // x 64 (from state 6) and x 88 (from state 7).
                        if (gameVars[5242] >= 6 && gameVars[5230] <= 64 << 16) {
                            graphics.drawImage(sprites[42], 16 + gameVars[13], 86 + gameVars[14] + 8, 0);
                            graphics.drawImage(sprites[50], 40 + gameVars[13], 86 + gameVars[14] + 8, 0);
                        }
                        if (gameVars[5242] >= 7) {
                            graphics.drawImage(sprites[201], 12 + gameVars[13], 102 + gameVars[14] + 8, 0);
                            if (gameVars[5230] <= 88 << 16) {
                                graphics.drawImage(sprites[42], 24 + gameVars[13], 98 + gameVars[14] + 8, 0);
                                graphics.drawImage(sprites[50], 48 + gameVars[13], 98 + gameVars[14] + 8, 0);
                                graphics.drawImage(sprites[50], 52 + gameVars[13], 98 + gameVars[14] + 8, 0);
                            }
                        }
                        break;
                        }
                        
                    case 2:
                        if (gameVars[10] % 12 < 6) {
                            graphics.drawImage(sprites[55], 28 + gameVars[13], 16 + gameVars[14] + 8, 0);
                            graphics.drawImage(sprites[56], 64 + gameVars[13], 16 + gameVars[14] + 8, 0);
                        }
                        // gameVars[64] is drawn as five digits from 10000 down, always showing the
                        // last two.
                        gameVars[55] = 10000;
                        graphics.setColor(0xffff00);
                        for (int i = 0; i < 5; i++) {
                            if (gameVars[64] >= gameVars[55] || i >= 3) {
                                graphics.fillRect(41 + i * 6 + gameVars[13], 52 + gameVars[14] + 8, 6, 6);
                                graphics.drawImage(sprites[0 + gameVars[64] / gameVars[55] % 10], 41 + i * 6 + gameVars[13], 52 + gameVars[14] + 8, 0);
                            }
                            gameVars[55] /= 10;
                        }
                        break;
                        
                    case 3:
                        if (gameVars[10] % 12 < 6) {
                            graphics.drawImage(sprites[55], 31 + gameVars[13], 38 + gameVars[14] + 8, 0);
                            graphics.drawImage(sprites[56], 63 + gameVars[13], 38 + gameVars[14] + 8, 0);
                        }
                        break;
                }

                // Lanes 8 down to 0 follow the scenery, so lane 0, drawn last, appears on top.
                for (int i = 8; i >= 0; i--) {
                    int next;
                    for (int j = gameVars[5192 + i]; j != -1; j = next) {
                        next = gameVars[72 + j * 20 + 19];
                        graphics.drawImage(sprites[gameVars[72 + j * 20 + 7]+gameVars[72 + j * 20 + 8]], (gameVars[72 + j * 20 + 0] >> 16) / 2 + gameVars[13], (gameVars[72 + j * 20 + 1] >> 16) / 2 + gameVars[14] + 8, 0);
                        
                        gameVars[72 + j * 20 + 19] = gameVars[26];
                        gameVars[26] = j;
                    }
                    gameVars[5192 + i] = -1;
                }

                // A column of sprite 249 runs from y 20 down toward the player's y in
                // gameVars[53]. The count is (y in pixels - 25) / 8 + 1: y 181 units is pixel 90,
                // giving 65 / 8 + 1 = 9 pieces, while y 54 gives 1.
                for (int i = 0; i <= (((gameVars[53] >> 16) / 2 - 5 - 20) / 8); i++) {
                    graphics.drawImage(sprites[249], 96 + gameVars[13], 20 + i * 8 + gameVars[14] + 8, 0);
                }
                
                // Every second moving frame steps gameVars[48] through 0, 1, 2. That frame
                // animates both sprites from 75 on the right and alternates sprites 246 and 247
                // beside them.
                if (gameVars[47] != 0 && (gameVars[47] % 2 == 0)) {
                    gameVars[48] = (++gameVars[48]) % 3;
                    gameVars[47] = 0;
                }

                graphics.drawImage(sprites[75+gameVars[48]], 102 + gameVars[13], 9 + gameVars[14] + 8, 0);
                graphics.drawImage(sprites[75 +gameVars[48]], 112 + gameVars[13], 9 + gameVars[14] + 8, 0);

                graphics.drawImage(sprites[246 + (gameVars[48] % 2)], 92 + gameVars[13], 9 + gameVars[14] + 8, 0);

                // Blinking sprite 197 shows that the item is on offer (gameVars[44] == 1).
                if (gameVars[44] == 1 && gameVars[10] % 8 < 4) {
                    if (gameVars[9] != 3) {
                        graphics.drawImage(sprites[197], 91 + gameVars[13], 28 + gameVars[14] + 8, 0);
                    }
                }

                for (int i=0; i < 2; i++) {
                    if (gameVars[5202 + i * 14 + 11] != 0) {
                        // Only non-empty slots are drawn, by their image field alone without a
                        // frame offset.
                        graphics.drawImage(sprites[gameVars[5202 + i * 14 + 7]], (gameVars[5202 + i * 14 + 0] >> 16) / 2 + gameVars[13], (gameVars[5202 + i * 14 + 1] >> 16) / 2 + gameVars[14] + 8, 0);
                    }
                }

                // The player is drawn as image base plus frame. Sprite 198 follows at the previous
                // position, 3 pixels right and 7 up.
                graphics.drawImage(sprites[gameVars[5237] + gameVars[5238]], (gameVars[5230] >> 16) / 2 + gameVars[13], (gameVars[5231] >> 16) / 2 + gameVars[14] + 8, 0);

                graphics.drawImage(sprites[198], ((gameVars[5234] >> 16) + 6) / 2 + gameVars[13], ((gameVars[5235] >> 16) - 14) / 2 + gameVars[14] + 8, 0);

                switch (gameVars[9]) {
                    case 2:
                        graphics.setColor(0x000097);
                        // Results appear once the bonus round has cleared gameVars[31]. Type 2
                        // shows gameVars[63] / 200 and gameVars[63] on one row and gameVars[65]
                        // and gameVars[64] on the next, each in five digits with the last always
                        // shown.
                        if (gameVars[31] <= 0) {
                            graphics.drawImage(sprites[55], 31 + gameVars[13], 68 + gameVars[14] + 8, 0);
                            graphics.drawImage(sprites[57], 73 + gameVars[13], 68 + gameVars[14] + 8, 0);

                            graphics.drawImage(sprites[58], 13 + gameVars[13], 80 + gameVars[14] + 8, 0);
                            graphics.drawImage(sprites[44], 97 + gameVars[13], 80 + gameVars[14] + 8, 0);

                            graphics.drawImage(sprites[59], 13 + gameVars[13], 92 + gameVars[14] + 8, 0);
                            graphics.drawImage(sprites[44], 97 + gameVars[13], 92 + gameVars[14] + 8, 0);
                            
                            gameVars[55] = 10000;
                            
                            graphics.setColor(0xffff00);
                            for (int i = 0; i < 5; i++) {
                                if ((gameVars[63] / 200) >= gameVars[55] || i >= 4) {
                                    graphics.fillRect(13 + 6 * (2 + i) + gameVars[13], 80 + gameVars[14] + 8, 6, 6);

                                    graphics.drawImage(sprites[0+(gameVars[63] / 200) / gameVars[55] % 10], 13 + 6 * (2 + i) + gameVars[13], 80 + gameVars[14] + 8, 0);
                                }

                                if (gameVars[63] >= gameVars[55] || i >= 4) {
                                    graphics.fillRect(13 + 6 * (8 + i) + gameVars[13], 80 + gameVars[14] + 8, 6, 6);
                                    graphics.drawImage(sprites[0+gameVars[63] / gameVars[55] % 10], 13 + 6 * (8 + i) + gameVars[13], 80 + gameVars[14] + 8, 0);
                                }

                                if (gameVars[65] >= gameVars[55] || i >= 4) {
                                    graphics.fillRect(13 + 6 * (2 + i) + gameVars[13], 92 + gameVars[14] + 8, 6, 6);
                                    graphics.drawImage(sprites[0+gameVars[65] / gameVars[55] % 10], 13 + 6 * (2 + i) + gameVars[13], 92 + gameVars[14] + 8, 0);
                                }

                                if (gameVars[64] >= gameVars[55] || i >= 4) {
                                    graphics.fillRect(13 + 6 * (8 + i) + gameVars[13], 92 + gameVars[14] + 8, 6, 6);
                                    graphics.drawImage(sprites[0+gameVars[64] / gameVars[55] % 10], 13 + 6 * (8 + i) + gameVars[13], 92 + gameVars[14] + 8, 0);
                                }

                                gameVars[55] /= 10;
                            }
                        }
                        
                        break;
                        
                    // Type 3 shows the fixed digits 2, 0, 0 and two fixed sprites, then the count
                    // gameVars[63] / 200 and the total gameVars[63] with its last three digits
                    // always shown.
                    case 3:
                        if (gameVars[31] <= 0) {
                            graphics.drawImage(sprites[55], 28 + gameVars[13], 66 + gameVars[14] + 8, 0);
                            graphics.drawImage(sprites[57], 64 + gameVars[13], 66 + gameVars[14] + 8, 0);

                            graphics.setColor(0xffff00);

                            graphics.fillRect(34 + gameVars[13], 78 + gameVars[14] + 8, 18, 6);

                            graphics.drawImage(sprites[2], 34 + gameVars[13], 78 + gameVars[14] + 8, 0);
                            graphics.drawImage(sprites[0], 40 + gameVars[13], 78 + gameVars[14] + 8, 0);
                            graphics.drawImage(sprites[0], 46 + gameVars[13], 78 + gameVars[14] + 8, 0);
                            graphics.drawImage(sprites[47], 52 + gameVars[13], 78 + gameVars[14] + 8, 0);

                            graphics.drawImage(sprites[48], 70 + gameVars[13], 78 + gameVars[14] + 8, 0);
                            
                            gameVars[55] = 10000;
                            
                            for (int i= 0; i < 5; i++) {
                                if (gameVars[63] / 200 >= gameVars[55]) {
                                    graphics.fillRect(28 + (2 + i) * 6 + gameVars[13], 78 + gameVars[14] + 8, 6, 6);
                                    
                                    graphics.drawImage(sprites[0+(gameVars[63] / 200) / gameVars[55] % 10], 28 + (2 + i) * 6 + gameVars[13], 78 + gameVars[14] + 8, 0);
                                }

                                if (gameVars[63] >= gameVars[55] || i >= 2) {
                                    graphics.fillRect(28 + (8 + i) * 6 + gameVars[13], 78 + gameVars[14] + 8, 6, 6);
                                    graphics.drawImage(sprites[0+gameVars[63] / gameVars[55] % 10], 28 + (8 + i) * 6 + gameVars[13], 78 + gameVars[14] + 8, 0);
                                }

                                gameVars[55] /= 10;
                            }
                        }
                        
                        break;
                }

                // Once flags[4] is set and its countdown has run out, the round's gathered points
                // gameVars[63] + gameVars[64] are added to the score and state 13 sets up the next
                // round. A type 0 round first shows the after-round scene (state 16).
                if (flags[4] && gameVars[24] <= 0) {
                    gameVars[8] = 13;
                    removeCommand(menuCommands[0]);
                    gameVars[5] += gameVars[63] + gameVars[64];

                    if (gameVars[9] == 0) {
                        gameVars[8] = 16;
                    }
                }
                
                // When the pause came from hideNotify(), this frame performs the command swap
                // deferred there and rewinds the tune to its start.
                if (flags[2]) {
                    if (pauseRequested) {
                        if (soundOn != 0) {
                            try {
                                player.stop();
                                player.setMediaTime(0);
                            } catch (Exception e) {
                            }
                        }
                        removeCommand(menuCommands[0]);
                        addCommand(menuCommands[1]);
                        addCommand(menuCommands[2]);
                        pauseRequested = false;
                    }

                    graphics.drawImage(pauseImage, 53 + gameVars[13], 60 + gameVars[14], 0);
                }
				}
                break;
        }
        
        graphics.setColor(0x000000);
        
        // Black masks hide anything drawn outside the game area: a band above it as tall as the Y
        // offset, strips left and right each half the extra width, and a band from pixel 127 down.
        // They are skipped in state 5.
        if (gameVars[8] != 5) {
            graphics.fillRect(0, 0, gameVars[11], gameVars[14]);

            graphics.fillRect(0 -((gameVars[11]-128)/2)+ gameVars[13], 0 + gameVars[14], (gameVars[11]-128)/2, 138);

            graphics.fillRect(128 + gameVars[13], 0 + gameVars[14], (gameVars[11]-128)/2, 138);

            graphics.fillRect(0+ gameVars[13], 30 + 98 + gameVars[14]-1, 128, (gameVars[12]-128)/2+10);
        }

		// busy-wait until at least 80 ms have passed since the previous frame
		while(gameVars[2]==0){
        frameTimes[1]=System.currentTimeMillis();
        // The wait also ends if the clock reads earlier than before. A non-zero gameVars[2] skips
        // the wait entirely; state 0 sets it to 0.
        if(frameTimes[1]-frameTimes[0] >=80||frameTimes[1]<frameTimes[0]){
        	break;
        	}
        }
        
    }

    /**
     * Spawns enemies while the countdown gameVars[24] is at or below zero, so several can appear
     * in one frame when rows have no delay. Each spawn reads the next 5-word row of the current
     * enemy script: timer, type, field 6, image base and the delay to the next spawn, which
     * becomes the new countdown. It stops when gameVars[35] (enemies on screen) has reached
     * gameVars[31] (enemies left).
     */
    public static void spawnEnemies() {
        while (gameVars[24] <= 0) {
            // In the type 2 round, scripts 15 and 16 alternate with every two values of
            // gameVars[38]. Otherwise stage % 6 picks a row of the table at 7169, whose entry for
            // the sub-wave gameVars[30], plus 8, is the script. Outside formation mode
            // (gameVars[27] == 0) script t itself is used, so stage 7 uses script 1.
            int t = gameVars[28] % 6;
            
            int x = 15 + (((gameVars[38] % 4) / 2));
            
            if (gameVars[9] != 2) {
                x = 8 + gameVars[7169 + t * 5 + gameVars[30]];
                if (gameVars[27] == 0) {
                    x = t;
                }
            }

            int j = allocSprite();

            // When no enemy may be added, the record just allocated is returned and spawning stops
            // for this frame. The countdown stays at or below zero, so the next frame tries again.
            if (j == -1 || gameVars[35] >= gameVars[31]) {
                freeSprite(j);

                break;
            }

            // The last two enemies of a type 0 round come from fixed scripts. gameVars[36] counts
            // these spawns: the first ten use script 6 and later ones script 7, and the row index
            // restarts on spawn 0 and spawn 10.
            if (gameVars[9] == 0 && gameVars[31] <= 2) {
                x = 6;

                if (gameVars[36] >= 10) {
                    x = 7;
                }
                
                if (gameVars[36] == 0 || gameVars[36] == 10) {
                    gameVars[23] = 0;
                }

                gameVars[36]++;
            }
            
            gameVars[24] = gameVars[6307 + gameVars[6307 + x] / 2 + gameVars[23] * 5 + 4];

            // Enemies enter from x -16 moving right 3 units per frame. They start at the bottom (y
            // 208) moving up, except in type 0 rounds, where they start at the top (y 24) moving
            // down.
            gameVars[72 + j * 20 + 1] = 208 << 16;

            gameVars[72 + j * 20 + 3] = -3 << 16;

            if (gameVars[9] == 0) {
                gameVars[72 + j * 20 + 1] = 24 << 16;
             
                gameVars[72 + j * 20 + 3] = 3 << 16;
            }
            gameVars[72 + j * 20 + 0] = -16 << 16;

            gameVars[72 + j * 20 + 2] = 3 << 16;
            gameVars[72 + j * 20 + 11] = gameVars[6307 + gameVars[6307 + x] / 2 + gameVars[23] * 5 + 1];

            gameVars[72 + j * 20 + 6] = gameVars[6307 + gameVars[6307 + x] / 2 + gameVars[23] * 5 + 2];
            gameVars[72 + j * 20 + 7] = gameVars[6307 + gameVars[6307 + x] / 2 + gameVars[23] * 5 + 3];
            gameVars[72 + j * 20 + 13] = gameVars[6307 + gameVars[6307 + x] / 2 + gameVars[23] * 5 + 0];
            gameVars[72 + j * 20 + 4] = gameVars[72 + j * 20 + 0];
            gameVars[72 + j * 20 + 5] = gameVars[72 + j * 20 + 1];

            gameVars[72 + j * 20 + 17] = 4;

            // Field 16 marks an enemy that will attack. It is never set on the easiest setting and
            // always on the hardest; otherwise the chance is 1 in (8 >> level), that is 1 in 8, 4
            // or 2 for gameVars[7] = 0, 1, 2.
            if (((gameVars[0] != 0 && ((random.nextInt() >>> 1) % (8 >> gameVars[7])) == 0) || gameVars[0] == 2)) {
                gameVars[72 + j * 20 + 16]=1;
            }

            // In a type 1 round, the last enemy still to come becomes a type 10 attacker with
            // image 112, and flags[1] halts spawning until it reaches the top.
            if (gameVars[9] == 1 && (gameVars[31] - gameVars[35]) == 1) {
                gameVars[72 + j * 20 + 11] = 10;
                gameVars[72 + j * 20 + 7] = 112;
                gameVars[72 + j * 20 + 16]=1;

                flags[1] = true;
            }

            gameVars[35]++;

            // The first spawn of a formation script starts gameVars[34] at 45, a shared countdown
            // on whose zero frame climbing attackers of types 2 to 5 strike. It also removes the
            // item delay.
            if (gameVars[27] == 1 && gameVars[23] == 0) {
                gameVars[34] = 45;
                gameVars[69] = 0;
            }

            gameVars[23]++;

            // When the next row is the end marker, the script restarts and gameVars[66] remembers
            // its last enemy. If checkWaveEnd() has set flags[0] during formation mode, formation
            // ends: gameVars[27] becomes 0, the next sub-wave in gameVars[30] is selected, and
            // spawning pauses 50 frames.
            if (gameVars[6307 + gameVars[6307 + x] / 2 + gameVars[23] * 5 + 4] == -1) {
                gameVars[23] = 0;

                gameVars[66] = j;

                if (flags[0] && gameVars[27] == 1) {
                    gameVars[27] = 0;
                    gameVars[24] = 50;

                    gameVars[23] = 0;

                    gameVars[30]++;

                    flags[0] = false;
                }
            }
        }
    }

    /**
     * Advances every active sprite once, walking the list from gameVars[25]. The next link is read
     * first because freeSprite() may unlink the current sprite. Each type has its own state
     * machine on field 12, with timers on fields 9 and 13, and linked pairs point at each other
     * through field 14. While the round runs each sprite is then tested against the player and the
     * two shot slots, its position is saved as the previous one, and it is freed if field 17 is
     * -1. A second pass copies every live sprite of non-zero type into its draw lane.
     */
    public static void updateSprites() {
                int s = gameVars[25];

                // gameVars[34] counts down on every call. Climbing attackers of types 2 to 5
                // strike only on the call where it is exactly 0.
                gameVars[34]--;

                int next;
                for (; s != -1; s = next) {
                    next = gameVars[72 + s * 20 + 19];

                    // Enemies run through these states on field 12: 0 walk in and create a
                    // partner, 1 lift the partner, 2 climb, 3 walk off right, 4 walk off left, 5
                    // and 6 attack, 7 recoil, 8 and 9 stunned and falling, 10 fading out.
                    switch (gameVars[72 + s * 20 + 11]) {
                        case 10:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            switch (gameVars[72 + s * 20 + 12]) {
                                case 10:
                                    // State 10 lasts 10 frames. The enemy is then removed, counted
                                    // as cleared, and checkWaveEnd() may switch the formation.
                                    gameVars[72 + s * 20 + 9]++;
                                    
                                    if (gameVars[72 + s * 20 + 9] >= 10) {
                                        gameVars[72 + s * 20 + 17] = -1;

                                        gameVars[35]--;
                                        gameVars[31]--;

                                        checkWaveEnd();
                                    }
                                    break;
                                    
                                case 0:
                                    gameVars[72 + s * 20 + 0] += gameVars[72 + s * 20 + 2];

                                    gameVars[72 + s * 20 + 13]--;
                                    gameVars[72 + s * 20 + 8] = (++gameVars[72 + s * 20 + 8]) % 3;

                                    // When the walk-in timer ends, a partner (type 11, or 12 for
                                    // type 10) is created 8 units ahead, and the two link each
                                    // other through field 14. The partner's field 15 (0..2) mixes
                                    // a random bit, the level gameVars[7] and the difficulty, and
                                    // is forced to 1 on the easiest setting. Its image base is 150
                                    // + 3 * (type - 1), e.g. 156 for type 3.
                                    if (gameVars[72 + s * 20 + 13] <= 0) {
                                        int j = allocSprite();

                                        gameVars[72 + j * 20 + 0] = gameVars[72 + s * 20 + 0] + (8 << 16);

                                        gameVars[72 + j * 20 + 1] = gameVars[72 + s * 20 + 1];
                                        gameVars[72 + j * 20 + 11] = 11;

                                        gameVars[72 + j * 20 + 4] = gameVars[72 + j * 20 + 0];
                                        gameVars[72 + j * 20 + 5] = gameVars[72 + j * 20 + 1];

                                        gameVars[72 + j * 20 + 14] = s;
                                        gameVars[72 + j * 20 + 15] = ((((random.nextInt() >>> 1) % 2) + gameVars[7]) + 1+(gameVars[0] -1)) % 3;

                                        gameVars[72 + s * 20 + 14] = j;
                                        gameVars[72 + s * 20 + 13] = 0;
                                        gameVars[72 + j * 20 + 7] = 150 + ((gameVars[72 + s * 20 + 11] - 2 + 1) * 3);
                                        gameVars[72 + s * 20 + 12] = 1;

                                        if (gameVars[72 + s * 20 + 11] == 10) {
                                            gameVars[72 + j * 20 + 7] = 162;
                                            gameVars[72 + j * 20 + 11] = 12;
                                        }
                                        
                                        if (gameVars[0] == 0) {
                                            gameVars[72 + j * 20 + 15] = 1;
                                        }
                                    }

                                    break;
                                    
                                // Every 4 frames the partner's frame advances and it rises 1 unit.
                                // When its frame reaches 2, the enemy starts climbing (state 2)
                                // with image 93, and the partner switches to image 128 + 2 * (type
                                // - 1), or 136 for type 10.
                                case 1:
                                    gameVars[72 + s * 20 + 9]++;
                                    if (gameVars[72 + s * 20 + 9] >= 4) {
                                        gameVars[72 + s * 20 + 9] = 0;
                                        
                                        if (gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 8] == 2) {
                                            gameVars[72 + s * 20 + 7] = 93;
                                            gameVars[72 + s * 20 + 8] = 0;
                                            gameVars[72 + s * 20 + 9] = 0;
                                            gameVars[72 + s * 20 + 12] = 2;

                                            gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 7] = 128 + (gameVars[72 + s * 20 + 11] - 1) * 2;

                                            gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 8] = 0;

                                            if (gameVars[72 + s * 20 + 11] == 10) {
                                                gameVars[72 + s * 20 + 7] = 118;
                                                gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 7] = 136;
                                                gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 15] = 5;
                                            }
                                        } else {
                                            gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 8]++;

                                            if(gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 8]!=0)
                                            {
                                            gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 1] -= (1 << 16);
                                        	}
                                        }
                                    }

                                    break;

                                case 2:
                                    gameVars[72 + s * 20 + 1] += gameVars[72 + s * 20 + 3];
                                    gameVars[72 + s * 20 + 13]++;
                                    gameVars[72 + s * 20 + 9]++;
                                    if (gameVars[72 + s * 20 + 9] >= 2) {
                                        gameVars[72 + s * 20 + 8] = (++gameVars[72 + s * 20 + 8]) % 2;
                                        gameVars[72 + s * 20 + 9] = 0;
                                    }
                                    // The partner rides 4 units right of and 12 units above the
                                    // climber.
                                    gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 0] = gameVars[72 + s * 20 + 0] + (4 << 16);
                                    gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 1] = gameVars[72 + s * 20 + 1] - (12 << 16);
                                    // An enemy marked to attack (field 16) switches to state 5
                                    // with image 95 (120 for type 10). In type 0 rounds a type 1
                                    // attacks once its y is within 16 units above the player's or
                                    // below it. In type 1 rounds a type 1 or 10 attacks once its y
                                    // is no more than 16 units below the player's. Types 2 to 5
                                    // attack when gameVars[34] is exactly 0.
                                    if (gameVars[72 + s * 20 + 16] == 1 && (gameVars[9] == 0 && gameVars[72 + s * 20 + 11] == 1
                                            && gameVars[5231] - (16 << 16) <= gameVars[72 + s * 20 + 1] || gameVars[9] == 1
                                            && (gameVars[72 + s * 20 + 11] == 1 || gameVars[72 + s * 20 + 11] == 10)
                                            && gameVars[5231] + (16 << 16) >= gameVars[72 + s * 20 + 1]
                                            || gameVars[72 + s * 20 + 11] >= 2 && gameVars[72 + s * 20 + 11] <= 5 && gameVars[34] == 0)) {
                                        gameVars[72 + s * 20 + 7] = 95;
                                        gameVars[72 + s * 20 + 8] = 0;
                                        gameVars[72 + s * 20 + 9] = 0;
                                        gameVars[72 + s * 20 + 12] = 5;
                                        if (gameVars[72 + s * 20 + 11] == 10) {
                                            gameVars[72 + s * 20 + 7] = 120;
                                        }
                                    }
                                    // In type 0 rounds climbers descend. Landing at y 208 turns
                                    // the enemy into a walker off to the right (state 3), drops
                                    // its partner and adds one to gameVars[70], the count shown
                                    // after the round.
                                    if (gameVars[9] == 0) {
                                        if (gameVars[72 + s * 20 + 1] >= 208 << 16) {
                                            gameVars[72 + s * 20 + 1] = 208 << 16;
                                            gameVars[72 + s * 20 + 12] = 3;
                                            gameVars[72 + s * 20 + 13] = 0;
                                            gameVars[72 + s * 20 + 7] = 87;
                                            gameVars[72 + s * 20 + 8] = 0;
                                            gameVars[72 + s * 20 + 9] = 0;
                                            gameVars[72 + s * 20 + 16] = 0;
                                            gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 17] = -1;
                                            gameVars[70]++;
                                        }
                                        break;
                                    }
                                    // In other rounds, reaching y 24 turns the enemy around (state
                                    // 4, leaving left) and releases the partner to pop. A type 10
                                    // attacker adds 5 back to the count to clear and lifts the
                                    // spawn block. While fewer than 7 are captured, the enemy is
                                    // instead retyped to 8 and taken into the captured line,
                                    // listed in gameVars[5244 + n] and counted as cleared.
                                    if (gameVars[72 + s * 20 + 1] <= 24 << 16) {
                                        gameVars[72 + s * 20 + 2] *= -1;
                                        gameVars[72 + s * 20 + 7] = 90;
                                        gameVars[72 + s * 20 + 8] = 0;
                                        gameVars[72 + s * 20 + 9] = 0;
                                        gameVars[72 + s * 20 + 12] = 4;
                                        gameVars[72 + s * 20 + 13] = 0;
                                        gameVars[72 + s * 20 + 1] = 24 << 16;
                                        gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 7] = 142;
                                        gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 2] = 0;
                                        gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 3] = 0;
                                        gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 12] = 1;
                                        if (gameVars[72 + s * 20 + 11] == 10) {
                                            gameVars[72 + s * 20 + 7] = 115;
                                            gameVars[31] += 5;
                                            flags[1] = false;
                                        }
                                        if (gameVars[37] < 7) {
                                            int slotX = gameVars[51] - (16 << 16);
                                            for (int k = 0; k < gameVars[37]; k++) {
                                                if (gameVars[72 + gameVars[5244 + k] * 20 + 12] != 0) {
                                                    slotX -= 16 << 16;
                                                }
                                            }
                                            gameVars[72 + s * 20 + 7] = 90;
                                            gameVars[72 + s * 20 + 11] = 8;
                                            gameVars[72 + s * 20 + 12] = 0;
                                            gameVars[5244 + gameVars[37]] = s;
                                            gameVars[37]++;
                                            gameVars[35]--;
                                            gameVars[31]--;
                                        }
                                    }
                                    break;

                                case 3:
                                    gameVars[72 + s * 20 + 0] += gameVars[72 + s * 20 + 2];
                                    gameVars[72 + s * 20 + 8] = (++gameVars[72 + s * 20 + 8]) % 3;
                                    // A walker leaving at x 224 leaves the on-screen count but not
                                    // the count to clear. While fewer than three have been made
                                    // this round, it drops a type 7 object at x 200 rising from y
                                    // 240. Each walker also shortens the repeat delay gameVars[33]
                                    // by 5, down to 50.
                                    if (gameVars[72 + s * 20 + 0] >> 16 >= 224) {
                                        if (gameVars[32] < 3) {
                                            int j = allocSprite();
                                            gameVars[72 + j * 20 + 0] = 200 << 16;
                                            gameVars[72 + j * 20 + 1] = 240 << 16;
                                            gameVars[72 + j * 20 + 3] = -3 << 16;
                                            gameVars[72 + j * 20 + 11] = 7;
                                            gameVars[72 + j * 20 + 7] = 97;
                                            gameVars[72 + j * 20 + 17] = 9;
                                            // The first delay is (240 - target) / 3 for a target
                                            // height from the table at 7199. That is the number of
                                            // frames a rise at 3 units per frame from y 240 takes
                                            // to reach the target, e.g. target 150 gives 30
                                            // frames.
                                            gameVars[72 + j * 20 + 13] = (240 - gameVars[7199 + gameVars[32]]) / 3;
                                        }
                                        gameVars[32]++;
                                        gameVars[33] -= 5;
                                        if (gameVars[33] <= 50) {
                                            gameVars[33] = 50;
                                        }
                                        gameVars[72 + s * 20 + 17] = -1;
                                        gameVars[35]--;
                                    }
                                    break;

                                case 4:
                                    gameVars[72 + s * 20 + 0] += gameVars[72 + s * 20 + 2];
                                    gameVars[72 + s * 20 + 8] = (++gameVars[72 + s * 20 + 8]) % 3;
                                    // Leaving off the left edge counts as cleared, and
                                    // checkWaveEnd() may then switch the formation.
                                    if (gameVars[72 + s * 20 + 0] >> 16 <= -16) {
                                        gameVars[72 + s * 20 + 17] = -1;
                                        gameVars[31]--;
                                        gameVars[35]--;
                                        checkWaveEnd();
                                    }
                                    break;
                                    
                                // Two frames of wind-up, then state 6 on frame 1.
                                case 5:
                                    gameVars[72 + s * 20 + 1] += gameVars[72 + s * 20 + 3];
                                    gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 0] = gameVars[72 + s * 20 + 0] + (4 << 16);
                                    gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 1] = gameVars[72 + s * 20 + 1] - (12 << 16);
                                    gameVars[72 + s * 20 + 9]++;
                                    
                                    if (gameVars[72 + s * 20 + 9] >= 2) {
                                        gameVars[72 + s * 20 + 8] = 1;
                                        gameVars[72 + s * 20 + 12] = 6;
                                    }
                                    
                                     break;
                                
                                case 6:
                                    gameVars[72 + s * 20 + 1] += gameVars[72 + s * 20 + 3];

                                    gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 0] = gameVars[72 + s * 20 + 0] + (4 << 16);
                                    gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 1] = gameVars[72 + s * 20 + 1] - (12 << 16);
                                    // A marked enemy throws a type 15 weapon once from its
                                    // position, moving 7.5 units right and 1 up per frame. It then
                                    // clears its mark and stays in state 6 one more frame before
                                    // going back to climbing.
                                    if (gameVars[72 + s * 20 + 16] == 1) {
                                        int j = allocSprite();

                                        gameVars[72 + j * 20 + 0] = gameVars[72 + s * 20 + 0];
                                        gameVars[72 + j * 20 + 1] = gameVars[72 + s * 20 + 1];
                                        gameVars[72 + j * 20 + 2] = 491520;
                                        gameVars[72 + j * 20 + 3] = -1 << 16;
                                        gameVars[72 + j * 20 + 11] = 15;
                                        gameVars[72 + j * 20 + 6] = 0;
                                        gameVars[72 + j * 20 + 7] = 179;
                                        gameVars[72 + j * 20 + 4] = gameVars[72 + j * 20 + 0];
                                        gameVars[72 + j * 20 + 5] = gameVars[72 + j * 20 + 1];

                                        gameVars[72 + s * 20 + 16]=0;
                                        break;
                                    }

                                    gameVars[72 + s * 20 + 7] = 93;
                                    gameVars[72 + s * 20 + 8] = 0;
                                    gameVars[72 + s * 20 + 9] = 0;
                                    gameVars[72 + s * 20 + 12] = 2;

                                    // Image 110 replaces 93 when the partner shows image 178,
                                    // which a type 1 round sets after the partner is hit twice.
                                    if (gameVars[72 + gameVars[72 + s * 20 + 14]* 20 + 7] == 178) {
                                        gameVars[72 + s * 20 + 7] = 110;
                                    }

                                    if (gameVars[72 + s * 20 + 11] == 10) {
                                        gameVars[72 + s * 20 + 7] = 118;
                                    }
                                    
                                    break;
                                    
                                case 7:
                                    gameVars[72 + s * 20 + 1] += gameVars[72 + s * 20 + 3];
                                    gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 0] = gameVars[72 + s * 20 + 0] + (4 << 16);
                                    gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 1] = gameVars[72 + s * 20 + 1] - (12 << 16);
                                    // Recoil lasts as many frames as field 9 holds; the shot that
                                    // caused it sets 4.
                                    gameVars[72 + s * 20 + 9]--;
                                    if (gameVars[72 + s * 20 + 9] <= 0) {
                                        gameVars[72 + s * 20 + 7] = 93;

                                        gameVars[72 + s * 20 + 8] = 0;
                                        gameVars[72 + s * 20 + 9] = 0;
                                        gameVars[72 + s * 20 + 12] = 2;

                                        if (gameVars[72 + s * 20 + 11] == 10) {
                                            gameVars[72 + s * 20 + 7] = 118;
                                        }
                                    }
                                        
                                    break;
                                    
                                // Stunned: the enemy flickers for 4 frames, then falls at 6 units
                                // per frame (state 9). Landing at y 206 starts the 10-frame fade
                                // (state 10).
                                case 8:
                                    gameVars[72 + s * 20 + 8] = (++gameVars[72 + s * 20 + 8]) % 2;
                                    gameVars[72 + s * 20 + 9]++;
                                    if (gameVars[72 + s * 20 + 9] >= 4) {
                                        gameVars[72 + s * 20 + 3] = 6 << 16;
                                        gameVars[72 + s * 20 + 7] = 103;
                                        gameVars[72 + s * 20 + 8] = 0;
                                        gameVars[72 + s * 20 + 9] = 0;
                                        gameVars[72 + s * 20 + 12] = 9;
                                        
                                        if (gameVars[72 + s * 20 + 11] == 10) {
                                            gameVars[72 + s * 20 + 7] = 124;
                                        }
                                    }
                                    
                                    break;
                                    
                                case 9:
                                    gameVars[72 + s * 20 + 1] += gameVars[72 + s * 20 + 3];

                                    gameVars[72 + s * 20 + 9]++;
                                    if (gameVars[72 + s * 20 + 9] >= 4) {
                                        gameVars[72 + s * 20 + 9] = 0;
                                        gameVars[72 + s * 20 + 8] = (++gameVars[72 + s * 20 + 8]) % 2;
                                    }

                                    if (gameVars[72 + s * 20 + 1] >= 206 << 16) {
                                        gameVars[72 + s * 20 + 1] = 206 << 16;
                                        gameVars[72 + s * 20 + 7] = 109;
                                        gameVars[72 + s * 20 + 8] = 0;
                                        gameVars[72 + s * 20 + 9] = 0;
                                        gameVars[72 + s * 20 + 12] = 10;

                                        if (gameVars[72 + s * 20 + 11] == 10) {
                                            gameVars[72 + s * 20 + 7] = 127;
                                         }
                                    }
                                    
                                    break;
                            }
                            
                            break;

                        // Type 28 scene sprites walk left and animate. The leader sets state 99 on
                        // reaching x 106, which paint() reads to end the scene.
                        case 28:
                            gameVars[72 + s * 20 + 8] = (++gameVars[72 + s * 20 + 8]) % 2;
                            gameVars[72 + s * 20 + 0] += gameVars[72 + s * 20 + 2];
                            if (s == gameVars[54]) {
                                if (gameVars[72 + s * 20 + 0] <= 106 << 16) {
                                    gameVars[72 + s * 20 + 12] = 99;
                                }
                            }
                            break;
                            
                        // Type 29 sprites wait, animating, until the walk-off player passes x 48 +
                        // 16 * field 15. They then jump to the left edge at y 206 and follow right
                        // at 3 units per frame in lane 4. They stand at y 190 while the player
                        // waits (state 8) and walk again in state 9.
                        case 29:
                            gameVars[72 + s * 20 + 0] += gameVars[72 + s * 20 + 2];

                            switch (gameVars[72 + s * 20 + 12]) {
                                case 0:
                                    gameVars[72 + s * 20 + 9]++;

                                    if (gameVars[72 + s * 20 + 9] >= 2) {
                                        gameVars[72 + s * 20 + 9] = 0;
                                        gameVars[72 + s * 20 + 8] = (++gameVars[72 + s * 20 + 8]) % 2;
                                    }

                                    if (gameVars[5242] == 7 && gameVars[5230] >= (48 + gameVars[72 + s * 20 + 15]*16) << 16) {
                                        gameVars[72 + s * 20 + 0] = 0;
                                        gameVars[72 + s * 20 + 1] = 206 << 16;
                                        gameVars[72 + s * 20 + 2] = 3 << 16;
                                        gameVars[72 + s * 20 + 7] = 80;
                                        gameVars[72 + s * 20 + 8] = 0;
                                        gameVars[72 + s * 20 + 12] = 1;
                                        gameVars[72 + s * 20 + 17] = 4;
                                    }
                                    
                                    break;
                                    
                                case 1:
                                    gameVars[72 + s * 20 + 8] = (++gameVars[72 + s * 20 + 8]) % 2;
                                    if (gameVars[5242] == 8) {
                                        gameVars[72 + s * 20 + 1] = (190 << 16);
                                        gameVars[72 + s * 20 + 2] = 0;
                                        gameVars[72 + s * 20 + 7] = 86;
                                        gameVars[72 + s * 20 + 8] = 0;
                                        gameVars[72 + s * 20 + 12] = 2;
                                    }
                                    
                                    if (s == gameVars[54]) {
                                        if (gameVars[72 + s * 20 + 0] >= 176 << 16) {
                                            gameVars[72 + s * 20 + 0] = 176 << 16;
                                            gameVars[72 + s * 20 + 12] = 99;
                                            
                                            // The leader stopping at x 176 ends the round, because
                                            // clearing gameVars[24] satisfies the round-end check
                                            // in paint().
                                            gameVars[24] = 0;
                                        }
                                    }
                                    
                                    break;
                                    
                                case 2:
                                    if (gameVars[5242] == 9) {
                                        gameVars[72 + s * 20 + 1] = (206 << 16);
                                        
                                        gameVars[72 + s * 20 + 2] = 3<<16;
                                        gameVars[72 + s * 20 + 7] = 80;
                                        gameVars[72 + s * 20 + 12] = 1;
                                    }
                                    break;
                            }
                            break;
                            
                        case 7:
                            if (gameVars[72 + s * 20 + 12] == 0) {
                                gameVars[72 + s * 20 + 1] += gameVars[72 + s * 20 + 3];
                                gameVars[72 + s * 20 + 8] = (++gameVars[72 + s * 20 + 8]) % 2;
                            }
                            gameVars[72 + s * 20 + 13]--;

                            if (gameVars[72 + s * 20 + 13] == 0) {
                                // Type 7 then follows a step table at 7732 of 4-word rows: delay,
                                // x move in units, frame, and next step. When field 13 reaches 0
                                // at step s, the sprite moves by row[1], shows frame row[2] and
                                // continues at step row[3] after row[0] frames. A delay of -1
                                // means the current gameVars[33]. Only step 0 rises on its own.
                                gameVars[72 + s * 20 + 13] = gameVars[7732 + gameVars[72 + s * 20 + 12] * 4 + 0];

                                if (gameVars[72 + s * 20 + 13] == -1) {
                                    gameVars[72 + s * 20 + 13] = gameVars[33];
                                }

                                gameVars[72 + s * 20 + 0] += gameVars[7732 + gameVars[72 + s * 20 + 12] * 4 + 1] << 16;
                                gameVars[72 + s * 20 + 8] = gameVars[7732 + gameVars[72 + s * 20 + 12] * 4 + 2];
                                gameVars[72 + s * 20 + 12] = gameVars[7732 + gameVars[72 + s * 20 + 12] * 4 + 3];
                            }
                            
                            break;
                            
                        // Captured enemies walk left until they reach the end of the line at
                        // gameVars[51] - gameVars[71]. They then settle 16 units beyond it,
                        // lengthen the line by 16 units, and may end the wave.
                        case 8:
                            switch (gameVars[72 + s * 20 + 12]) {
                                case 0:
                                    gameVars[72 + s * 20 + 8] = (++gameVars[72 + s * 20 + 8]) % 2;
                                    gameVars[72 + s * 20 + 0] += gameVars[72 + s * 20 + 2];
                                    if (gameVars[72 + s * 20 + 0] <= (gameVars[51] - gameVars[71])) {
                                        gameVars[72 + s * 20 + 0] = (gameVars[51] - gameVars[71]) - (16 << 16);

                                        gameVars[72 + s * 20 + 7] = 105;
                                        gameVars[72 + s * 20 + 8] = 0;
                                        gameVars[72 + s * 20 + 9] = 4;
                                        gameVars[72 + s * 20 + 13] = 0;
                                        gameVars[72 + s * 20 + 12] = 1;
                                        gameVars[71] += 16 << 16;

                                        checkWaveEnd();
                                    }
                                    
                                    break;
                                    
                                // Settled: the image becomes 107 once gameVars[52] has grown past
                                // 8 units. Field 13 counts frames; at 4 and at 8 the whole line
                                // moves 8 units right and field 13 is bumped past the multiple. A
                                // sprite that walked in starts from 0 and so shifts the line
                                // twice, 16 units; pre-placed ones start at 10 and never shift it.
                                case 1:
                                    if (gameVars[52] > 8 << 16) {
                                        gameVars[72 + s * 20 + 7] = 107;
                                    }

                                    gameVars[72 + s * 20 + 8] = gameVars[10] % 6 / 3;
                                    gameVars[72 + s * 20 + 13]++;
                                    if (gameVars[72 + s * 20 + 13] % 4 == 0 && gameVars[72 + s * 20 + 13] <= 8) {
                                        gameVars[51] += 8 << 16;
                                        for (int i=0; i < gameVars[37];i++) {
                                            if (gameVars[72 + gameVars[5244 + i] * 20 + 12] != 8) {
                                                gameVars[72 + gameVars[5244 + i] * 20 + 0] += 8 << 16;
                                            }
                                        }
                                        gameVars[72 + s * 20 + 13]++;
                                    }

                                    break;
                            }
                            
                            break;
                            
                        // Type 9 patrols the top between x -16 and 144, flipping its image between
                        // 112 and 115 at each turn. After a turn back to 112 it leaves for good
                        // once fewer than 10 enemies remain. Its timer runs only while x is 32 or
                        // more; at 0 it pauses 4 frames in state 2.
                        case 9:
                            switch (gameVars[72 + s * 20 + 12]) {
                                case 0:
                                    gameVars[72 + s * 20 + 8] = (++gameVars[72 + s * 20 + 8]) % 3;
                                    gameVars[72 + s * 20 + 0] += gameVars[72 + s * 20 + 2];
                                    if (gameVars[72 + s * 20 + 0] >= (8+136) << 16 || gameVars[72 + s * 20 + 0] <= -16 << 16) {
                                        gameVars[72 + s * 20 + 2] = -gameVars[72 + s * 20 + 2];

                                        if (gameVars[72 + s * 20 + 7] == 112) {
                                            gameVars[72 + s * 20 + 7] = 115;
                                        } else {
                                            gameVars[72 + s * 20 + 7] = 112;

                                            if (gameVars[31] < 10) {
                                                gameVars[72 + s * 20 + 17] = -1;
                                            }
                                        }
                                    }
                                    
                                    if (gameVars[72 + s * 20 + 0] >= 32 << 16) {
                                        gameVars[72 + s * 20 + 13]--;
                                    }
                                    
                                    if (gameVars[72 + s * 20 + 13] <= 0) {
                                        gameVars[72 + s * 20 + 7] = 126;
                                        gameVars[72 + s * 20 + 8] = 0;
                                        gameVars[72 + s * 20 + 9] = 4;
                                        gameVars[72 + s * 20 + 12] = 2;
                                    }
                                    break;
                                    
                                case 2:
                                    gameVars[72 + s * 20 + 9]--;
                                    if (gameVars[72 + s * 20 + 9] <= 0) {
                                        gameVars[72 + s * 20 + 7] = 112;
                                        gameVars[72 + s * 20 + 12] = 0;
                                        if (gameVars[72 + s * 20 + 2] < 0) {
                                            gameVars[72 + s * 20 + 7] = 115;
                                        }

                                        int t = 100 - ((gameVars[28] / 2 - 1) * 20);

                                        if (t < 40) {
                                            t = 40;
                                        }
                                        
                                        // After the pause the patrol drops a type 17 object
                                        // straight down at 4 units per frame, with image 202 when
                                        // gameVars[28] / 2 is even and 203 otherwise, and its
                                        // timer restarts from the shared formula.
                                        gameVars[72 + s * 20 + 13] = t - (random.nextInt() >>> 1) % 20;

                                        int j = allocSprite();

                                        gameVars[72 + j * 20 + 0] = gameVars[72 + s * 20 + 0];
                                        gameVars[72 + j * 20 + 1] = gameVars[72 + s * 20 + 1];
                                        gameVars[72 + j * 20 + 3] = (4) << 16;

                                        gameVars[72 + j * 20 + 11] = 17;
                                        gameVars[72 + j * 20 + 6] = 0;

                                        gameVars[72 + j * 20 + 4] = gameVars[72 + j * 20 + 0];
                                        gameVars[72 + j * 20 + 5] = gameVars[72 + j * 20 + 1];

                                        gameVars[72 + j * 20 + 7] = 203;

                                        if (gameVars[28] / 2 % 2 == 0) {
                                            gameVars[72 + j * 20 + 7] = 202;
                                        }
                                    }
                                    
                                    break;
                            }
                            
                            break;
                            
                        // Partners and rising objects. In state 0 a type 12 partner cycles frames
                        // 0, 2, 4 while its enemy is not in state 1. In state 2 the sprite rises
                        // by dy until y 16, where it pops. State 1 plays four pop frames and
                        // removes the sprite, scoring only when field 15 is -1, meaning a shot
                        // finished it: 200, or 50 for type 13.
                        case 11:
                        case 12:
                        case 13:
                            switch (gameVars[72 + s * 20 + 12]) {
                                case 0:
                                    if (gameVars[72 + s * 20 + 11] == 12 && gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 12] != 1) {
                                        gameVars[72 + s * 20 + 8] = (gameVars[72 + s * 20 + 8] + 2) % 6;
                                    }
                                    break;
                                    
                                case 1:
                                    gameVars[72 + s * 20 + 8]++;
                                    
                                    if (gameVars[72 + s * 20 + 8] >= 4) {
                                        if (gameVars[72 + s * 20 + 15] == -1) {
                                            if (gameVars[72 + s * 20 + 11] != 13) {
                                                spawnScoreText(0, s);
                                            } else {
                                                spawnScoreText(4, s);
                                            }
                                        }
                                        gameVars[72 + s * 20 + 17] = -1;
                                    }
                                    
                                    break;
                                    
                                case 2:
                                    gameVars[72 + s * 20 + 1] += gameVars[72 + s * 20 + 3];
                                    if (gameVars[72 + s * 20 + 11] == 12) {
                                        gameVars[72 + s * 20 + 8] = (gameVars[72 + s * 20 + 8] + 2) % 6;
                                    }
                                    if (gameVars[72 + s * 20 + 1] <= 16 << 16) {
                                        gameVars[72 + s * 20 + 7] = 142;
                                        gameVars[72 + s * 20 + 8] = 0;
                                        gameVars[72 + s * 20 + 12] = 1;

                                        if (gameVars[72 + s * 20 + 11] == 13) {
                                            gameVars[72 + s * 20 + 7] = 146;
                                        }
                                    }
                                    
                                    break;
                                    
                                // Rising objects start in state 3. Every 2 frames the frame
                                // advances; after three frames the image base 165, 168, 171 or 174
                                // is replaced by its rising image and the state becomes 2.
                                case 3:
                                    gameVars[72 + s * 20 + 9]++;
                                    if (gameVars[72 + s * 20 + 9] >= 2) {
                                        gameVars[72 + s * 20 + 9] = 0;
                                        
                                        gameVars[72 + s * 20 + 8]++;

                                        if (gameVars[72 + s * 20 + 8] == 3) {
                                            gameVars[72 + s * 20 + 8] = 0;
                                            switch (gameVars[72 + s * 20 + 7]) {
                                                case 165:
                                                    gameVars[72 + s * 20 + 7] = 136;
                                                    break;
                                                case 168:
                                                    gameVars[72 + s * 20 + 7] = 130;
                                                    break;
                                                case 171:
                                                    gameVars[72 + s * 20 + 7] = 132;
                                                    break;
                                                case 174:
                                                    gameVars[72 + s * 20 + 7] = 134;
                                                    break;
                                            }

                                            gameVars[72 + s * 20 + 12] = 2;
                                        }
                                    }
                                    
                                    break;
                            }
                            
                            break;
                            
                        // Throwers blink while field 13 counts down. Only one given a positive
                        // timer reaches exactly 0; the others go negative and keep waiting. At 0
                        // the thrower winds up for two frames (state 1).
                        case 14:
                            switch (gameVars[72 + s * 20 + 12]) {
                                case 0:
                                    gameVars[72 + s * 20 + 9] = (++gameVars[72 + s * 20 + 9]) % 2;
                                    if (gameVars[72 + s * 20 + 9] == 0) {
                                        gameVars[72 + s * 20 + 8] = (++gameVars[72 + s * 20 + 8]) % 2;
                                    }
                                    
                                    gameVars[72 + s * 20 + 13]--;

                                    if (gameVars[72 + s * 20 + 13] == 0) {
                                        gameVars[72 + s * 20 + 7] = 95;
                                        gameVars[72 + s * 20 + 8] = 0;
                                        gameVars[72 + s * 20 + 9] = 0;
                                        gameVars[72 + s * 20 + 12] = 1;
                                    }
                                    
                                    break;
                                    
                                case 1:
                                    gameVars[72 + s * 20 + 9]++;

                                    if (gameVars[72 + s * 20 + 9] >= 2) {
                                        gameVars[72 + s * 20 + 8] = 1;
                                        gameVars[72 + s * 20 + 9] = 0;
                                        gameVars[72 + s * 20 + 12] = 2;
                                    }
                                    
                                    break;
                                    
                                // The throw happens on the first frame of state 2: a type 16
                                // object flies right 7.5 and up 1 unit per frame. The next frame
                                // returns the thrower to state 0.
                                case 2:
                                    gameVars[72 + s * 20 + 9]++;
                                    if (gameVars[72 + s * 20 + 9] <= 1) {
                                        int j = allocSprite();

                                        gameVars[72 + j * 20 + 0] = gameVars[72 + s * 20 + 0];
                                        gameVars[72 + j * 20 + 1] = gameVars[72 + s * 20 + 1];
                                        gameVars[72 + j * 20 + 2] = 491520;
                                        gameVars[72 + j * 20 + 3] = -1 << 16;
                                        gameVars[72 + j * 20 + 11] = 16;
                                        gameVars[72 + j * 20 + 6] = 0;
                                        gameVars[72 + j * 20 + 4] = gameVars[72 + j * 20 + 0];
                                        gameVars[72 + j * 20 + 5] = gameVars[72 + j * 20 + 1];
                                        gameVars[72 + j * 20 + 15] = 1;
                                        gameVars[72 + j * 20 + 7] = 203;

                                        if (gameVars[38] / 2 % 2 == 0) {
                                            gameVars[72 + j * 20 + 7] = 202;
                                        }

                                        // nextInt() % 2 keeps the sign of nextInt(), so the
                                        // thrower index moves by -1, 0 or +1 and is clamped to
                                        // 0..count - 1. The chosen thrower gets 10..49 frames
                                        // until 15 objects have been thrown; the 15th is
                                        // remembered in gameVars[66].
                                        gameVars[40] = gameVars[40] + (random.nextInt() % 2);
                                        if (gameVars[40] < 0) {
                                            gameVars[40] = 0;
                                        } else if ((gameVars[39] -1) < gameVars[40]) {
                                            gameVars[40] = gameVars[39] -1;
                                        }

                                        gameVars[35]++;
                                        
                                        if (gameVars[35] < 15) {
                                            gameVars[72 + gameVars[5251 + gameVars[40]] * 20 + 13] = ((random.nextInt() >>> 1) % 40 + 10);
                                        } else {
                                            gameVars[66] = j;
                                        }
                                    } else {
                                        gameVars[72 + s * 20 + 7] = 93;
                                        gameVars[72 + s * 20 + 8] = 0;
                                        gameVars[72 + s * 20 + 9] = 0;
                                        gameVars[72 + s * 20 + 12] = 0;
                                    }
                                    
                                    break;
                            }
                            
                            break;
                            
                        // Thrown objects fall under gravity, dy growing by a quarter unit per
                        // frame. Reaching x 192 stops them with a two-frame burst (state 1, image
                        // 180), and falling below y 240 removes them. A type 16 bonus object
                        // lowers gameVars[31] in either case, so the round ends after all 15. A
                        // type 15 weapon scores only when field 15 is -1, meaning a shot stopped
                        // it.
                        case 15:
                        case 16:
                            if (gameVars[72 + s * 20 + 12] == 0) {
                                gameVars[72 + s * 20 + 3] += (1 << 16) >> 2;
                            } else {
                                gameVars[72 + s * 20 + 9]++;
                                gameVars[72 + s * 20 + 8] = gameVars[72 + s * 20 + 9] / 2;
                                if (gameVars[72 + s * 20 + 8] >= 2) {
                                    if (gameVars[72 + s * 20 + 11] == 16) {
                                        gameVars[31]--;
                                    } else {
                                        if (gameVars[72 + s * 20 + 15] == -1) {
                                            spawnScoreText(0, s);
                                        }
                                    }

                                    gameVars[72 + s * 20 + 17] = -1;
                                }
                            }
                            
                            gameVars[72 + s * 20 + 0] += gameVars[72 + s * 20 + 2];
                            gameVars[72 + s * 20 + 1] += gameVars[72 + s * 20 + 3];

                            if (gameVars[72 + s * 20 + 0] >= (192 << 16)) {
                                gameVars[72 + s * 20 + 7] = 180;
                                gameVars[72 + s * 20 + 2] = 0;
                                gameVars[72 + s * 20 + 3] = 0;
                                gameVars[72 + s * 20 + 12] = 1;
                            } else {
                                if (gameVars[72 + s * 20 + 1] >= 240 << 16) {
                                    if (gameVars[72 + s * 20 + 11] == 16) {
                                        gameVars[31]--;
                                    }

                                    gameVars[72 + s * 20 + 17] = -1;
                                }
                            }
                            
                            break;
                            
                        // Dropped objects fall until they pass y 240.
                        case 17:
                            gameVars[72 + s * 20 + 1] += gameVars[72 + s * 20 + 3];

                            if (gameVars[72 + s * 20 + 1] >= 240 << 16) {
                                gameVars[72 + s * 20 + 17] = -1;
                            }
                            
                            break;
                        
                        // Score text lives for field 13 frames, which spawnScoreText() sets to 10.
                        case 18:
                            gameVars[72 + s * 20 + 13]--;

                            if (gameVars[72 + s * 20 + 13] <= 0) {
                                gameVars[72 + s * 20 + 17] = -1;
                            }
                            
                            break;
                            
                        // Intro figures toggle frames 0 and 1, except type 21 once it has risen.
                        // State 0 walks for field 13 frames and then stops. Type 21 then waits its
                        // stagger from field 15 (state 1) and rises 3 units per frame to y 48,
                        // where it takes image 142 and state 2. States 2 and 3 count field 13 down
                        // and set 99 at or below 0, and state 2 also draws the title image through
                        // the stored Graphics.
                        case 19:
                        case 20:
                        case 21:
                            if (gameVars[72 + s * 20 + 11] != 21 || gameVars[72 + s * 20 + 12] < 2) {
                                gameVars[72 + s * 20 + 8] = (++gameVars[72 + s * 20 + 8]) % 2;
                            }
                            
                                switch (gameVars[72 + s * 20 + 12]) {
                                    case 0:
                                        gameVars[72 + s * 20 + 13]--;

                                        if (gameVars[72 + s * 20 + 13] < 0) {
                                            gameVars[72 + s * 20 + 2] = 0;

                                            if (gameVars[72 + s * 20 + 11] == 21) {
                                                gameVars[72 + s * 20 + 13] = gameVars[72 + s * 20 + 15];
                                                gameVars[72 + s * 20 + 12] = 1;
                                            }
                                    }
                                        
                                    break;
                                        
                                    case 1:
                                        if (gameVars[72 + s * 20 + 13] <= 0) {
                                            gameVars[72 + s * 20 + 3] = -(3 << 16);
                                        }
                                        
                                        gameVars[72 + s * 20 + 13]--;

                                        if (gameVars[72 + s * 20 + 1] <= 48 << 16) {
                                            gameVars[72 + s * 20 + 3] = 0;

                                            gameVars[72 + s * 20 + 7] = 142;
                                            gameVars[72 + s * 20 + 8] = 0;
                                            gameVars[72 + s * 20 + 9] = 0;
                                            gameVars[72 + s * 20 + 12] = 1;
                                            gameVars[72 + s * 20 + 12] = 2;
                                        }
                                        
                                        break;
                                    case 2:
                                        try {
                                            graphics.drawImage(titleImage, 29 + gameVars[13], 30 + gameVars[14], 0);
                                        } catch (Exception e) {
                                            System.out.println("Error!!!" + e);
                                        }
                                        // fall through
                                        
                                    case 3:
                                        gameVars[72 + s * 20 + 13]--;
                                        if (gameVars[72 + s * 20 + 13] <= 0) {
                                            gameVars[72 + s * 20 + 12] = 99;
                                        }
                                        break;

                                    default:
                                        break;
                                }
                                
                                gameVars[72 + s * 20 + 0] += gameVars[72 + s * 20 + 2];
                                gameVars[72 + s * 20 + 1] += gameVars[72 + s * 20 + 3];
                            
                            break;
                            
                        // Scene 12 hoppers alternate, every other frame, a hop of 7 units left and
                        // 2 up with a 2-unit drop back. Past x 33 + 16 * field 15, each spawns a
                        // type 24 companion off the left edge moving right 8 units per frame, and
                        // the two link each other. A type 23 hopper places its companion 24 units
                        // further back and makes it the scene leader.
                        case 22:
                        case 23:
                            switch (gameVars[72 + s * 20 + 12]) {
                                case 0:
                                    gameVars[72 + s * 20 + 13] = (++gameVars[72 + s * 20 + 13]) % 2;

                                    if (gameVars[72 + s * 20 + 13] == 0) {
                                        gameVars[72 + s * 20 + 9] = (++gameVars[72 + s * 20 + 9]) % 2;
                                        
                                        if (gameVars[72 + s * 20 + 9] == 0) {
                                            gameVars[72 + s * 20 + 1] += (2 << 16);
                                        } else {
                                            gameVars[72 + s * 20 + 0] -= (7 << 16);
                                            gameVars[72 + s * 20 + 1] -= (2 << 16);

                                            if (gameVars[72 + s * 20 + 0] <= 33 + gameVars[72 + s * 20 + 15]*16 << 16) {
                                                int j = allocSprite();

                                                // The companion starts at -(15 * 14 + (15 / 2) * 10
                                                // + 48) units for field 15 = n. For example, n = 2
                                                // gives -(28 + 10 + 48) = -86.
                                                gameVars[72 + j * 20 + 0] = -(gameVars[72 + s * 20 + 15] * 14 + (gameVars[72 + s * 20 + 15] / 2) * 10 + 48 << 16);
                                                
                                                gameVars[72 + j * 20 + 1] = 152 << 16;
                                                gameVars[72 + j * 20 + 2] = 8 << 16;
                                                gameVars[72 + j * 20 + 11] = 24;
                                                gameVars[72 + j * 20 + 6] = 0;
                                                gameVars[72 + j * 20 + 7] = 87;
                                                gameVars[72 + j * 20 + 17] = 9;
                                                gameVars[72 + j * 20 + 4] = gameVars[72 + j * 20 + 0];
                                                gameVars[72 + j * 20 + 5] = gameVars[72 + j * 20 + 1];

                                                gameVars[72 + j * 20 + 14] = s;

                                                gameVars[72 + s * 20 + 1] = 152 << 16;
                                                gameVars[72 + s * 20 + 2] = 4 << 16;
                                                gameVars[72 + s * 20 + 7] = 80;
                                                gameVars[72 + s * 20 + 14] = j;
                                                gameVars[72 + s * 20 + 12] = 1;

                                                if (gameVars[72 + s * 20 + 11] == 23) {
                                                    gameVars[72 + j * 20 + 0] -= (24 << 16);
                                                    gameVars[54] = j;
                                                }
                                            }
                                        }
                                    }
                                    break;
                                    
                                // Both move. For a type 23, once its companion reaches x 0, a type
                                // 25 sprite is launched from x 224 leftward at 8 units per frame,
                                // only once, because the companion's field 15 becomes -1. The
                                // companion turns at x 168 and, once heading back, sets 99 at x
                                // 116. When the hopper is within 16 units of its companion it
                                // mounts it (state 2) and the companion turns.
                                case 1:
                                    gameVars[72 + s * 20 + 0] += gameVars[72 + s * 20 + 2];
                                    gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 0] += gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 2];

                                    gameVars[72 + s * 20 + 8] = (++gameVars[72 + s * 20 + 8]) % 2;
                                    gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 8] = (++gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 8]) % 3;

                                    if (gameVars[72 + s * 20 + 11] == 23) {
                                        if (gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 0] >= 0 && gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 15] != -1) {
                                            int j = allocSprite();

                                            gameVars[72 + j * 20 + 0] = 224 << 16;
                                            
                                            gameVars[72 + j * 20 + 1] = 52 << 16;
                                            gameVars[72 + j * 20 + 2] = -8 << 16;
                                            gameVars[72 + j * 20 + 11] = 25;
                                            gameVars[72 + j * 20 + 6] = 0;
                                            gameVars[72 + j * 20 + 7] = 62;
                                            gameVars[72 + j * 20 + 4] = gameVars[72 + j * 20 + 0];
                                            gameVars[72 + j * 20 + 5] = gameVars[72 + j * 20 + 1];

                                            gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 15] = -1;
                                        }

                                        if (gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 0] >= 168 << 16) {
                                            gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 2] = -gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 2];
                                            gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 7] = 90;

                                            gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 12] = 3;
                                        }
                                        
                                        if (gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 12] == 3 && gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 0] <= (0 + 116) << 16) {
                                            gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 12] = 99;
                                        }
                                    }

                                    if (gameVars[72 + s * 20 + 0] <= gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 0] + (16 << 16)) {
                                        gameVars[72 + s * 20 + 0] = gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 0] + (8 << 16);
                                        gameVars[72 + s * 20 + 1] = gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 1] - (4 << 16);
                                        gameVars[72 + s * 20 + 12] = 2;

                                        gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 2] = -gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 2];
                                        gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 7] = 90;
                                    }
                                    break;
                                    
                                // Mounted, the hopper rides 8 units right of its companion.
                                case 2:
                                    gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 0] += gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 2];

                                    gameVars[72 + s * 20 + 0] = gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 0] + (8 << 16);

                                    gameVars[72 + s * 20 + 8] = (++gameVars[72 + s * 20 + 8]) % 2;
                                    gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 8] = (++gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 8]) % 3;
                                    break;
                            }
                            
                            break;
                            
                        // Type 6 walks, turns after field 13 frames, and leaves the on-screen
                        // count once off the left edge.
                        case 6:
                            gameVars[72 + s * 20 + 0] += gameVars[72 + s * 20 + 2];
                            gameVars[72 + s * 20 + 8] = (++gameVars[72 + s * 20 + 8]) % 3;

                            switch (gameVars[72 + s * 20 + 12]) {
                                case 0:
                                    gameVars[72 + s * 20 + 13]--;

                                    if (gameVars[72 + s * 20 + 13] <= 0) {
                                        gameVars[72 + s * 20 + 2] = -gameVars[72 + s * 20 + 2];

                                        gameVars[72 + s * 20 + 7] = 90;
                                        gameVars[72 + s * 20 + 12] = 1;
                                        gameVars[72 + s * 20 + 13] = 0;
                                    }
                                    
                                    break;
                                case 1:
                                    if (gameVars[72 + s * 20 + 0] <= -16 << 16) {
                                        gameVars[72 + s * 20 + 12] = 2;
                                        gameVars[72 + s * 20 + 17] = -1;

                                        gameVars[35]--;
                                    }
                                    
                                    break;
                            }
                            
                            break;
                            
                        // Type 25 slides left and stops at x 209.
                        case 25:
                            gameVars[72 + s * 20 + 0] += gameVars[72 + s * 20 + 2];
                            if (gameVars[72 + s * 20 + 0] <= 209 << 16) {
                                gameVars[72 + s * 20 + 0] = 209 << 16;
                            }
                            
                            break;
                            
                        // Type 26 also animates over three frames; both 26 and 27 just move by dx.
                        case 26:
                            gameVars[72 + s * 20 + 8] = (++gameVars[72 + s * 20 + 8]) % 3;
                            // fall through
                        case 27:
                            gameVars[72 + s * 20 + 0] += gameVars[72 + s * 20 + 2];
                            
                            break;

                        default:
                            break;
                    }

                    // Collisions run only while the round is live. A sprite type's hitbox is found
                    // through gameVars[7202 + type], an index into 4-word boxes at 6279 (x offset,
                    // y offset, width, height). Shot slots use gameVars[7220 + slot type] into the
                    // same boxes.
                    if (!flags[4]) {
                            // player hit by a falling stone (type 7) or a thrown weapon (type 15)
                            if(gameVars[5242]==0&&(gameVars[72 + s * 20 + 11] == 7 && gameVars[72 + s * 20 + 12] == 3
                                    && gameVars[5231] + (6 << 16) <= gameVars[72 + s * 20 + 1] + (gameVars[6279 + 4 * gameVars[7202 + gameVars[72 + s * 20 + 11]] + 1] << 16) + (16 << 16)
                                    && gameVars[5231] + (6 << 16) + (10 << 16) >= gameVars[72 + s * 20 + 1] + (gameVars[6279 + 4 * gameVars[7202 + gameVars[72 + s * 20 + 11]] + 1] << 16)
									|| gameVars[72 + s * 20 + 11] == 15
                                    && gameVars[5230] + (8 << 16) <= gameVars[72 + s * 20 + 0] + (gameVars[6279 + 4 * gameVars[7202 + gameVars[72 + s * 20 + 11]] + 0] << 16) + (8 << 16)
                                    && gameVars[5230] + (8 << 16) + (11 << 16) >= gameVars[72 + s * 20 + 0] + (gameVars[6279 + 4 * gameVars[7202 + gameVars[72 + s * 20 + 11]] + 0] << 16)
                                    && gameVars[5231] + (6 << 16) <= gameVars[72 + s * 20 + 1] + (gameVars[6279 + 4 * gameVars[7202 + gameVars[72 + s * 20 + 11]] + 1] << 16) + (8 << 16)
                                    && gameVars[5231] + (6 << 16) + (10 << 16) >= gameVars[72 + s * 20 + 1] + (gameVars[6279 + 4 * gameVars[7202 + gameVars[72 + s * 20 + 11]] + 1] << 16))) {
			                            // The knock-back matches the landing in state 1: 11 units
			                            // left and 4 up, then -1 and +6 units per frame, state 2.
			                            // A weapon that hit is removed.
			                            gameVars[5230] -= 11 << 16;
			                            gameVars[5231] -= 4 << 16;
			                            gameVars[5232] = -1 << 16;
			                            gameVars[5233] = 6 << 16;
			                            
			                            gameVars[5237] = 69;

			                            gameVars[5238] = 0;
			                            gameVars[5239] = 0;
			
			                            gameVars[5242] = 2;
			
			                            if (gameVars[72 + s * 20 + 11] == 15) {
			                                gameVars[72 + s * 20 + 17] = -1;
			                            }
                            } else if (gameVars[72 + s * 20 + 11] == 15
                                    && gameVars[5230] + (8 << 16) - (4 << 16) <= gameVars[72 + s * 20 + 0] + (gameVars[6279 + 4 * gameVars[7202 + gameVars[72 + s * 20 + 11]] + 0] << 16) + (8 << 16)
                                    && gameVars[5230] + (8 << 16) + (11 << 16) + (8 << 16) >= gameVars[72 + s * 20 + 0] + (gameVars[6279 + 4 * gameVars[7202 + gameVars[72 + s * 20 + 11]] + 0] << 16)
                                    && gameVars[5231] + (6 << 16) - (9 << 16) <= gameVars[72 + s * 20 + 1] + (gameVars[6279 + 4 * gameVars[7202 + gameVars[72 + s * 20 + 11]] + 1] << 16) + (8 << 16)
                                    && gameVars[5231] + (6 << 16) + (10 << 16) + (15 << 16) >= gameVars[72 + s * 20 + 1] + (gameVars[6279 + 4 * gameVars[7202 + gameVars[72 + s * 20 + 11]] + 1] << 16)) {
                               // a near miss deflects the weapon
                               gameVars[72 + s * 20 + 2] = -2 << 16;
                               gameVars[72 + s * 20 + 3] = 6 << 16;
                               // The larger box around the player counts as a near miss. The
                               // weapon is sent back from the player's x, 2 units left and 6 down
                               // per frame. If it had already been stopped (state 1), it becomes
                               // type 0, which the lane pass does not copy, so it is no longer
                               // drawn.
                               gameVars[72 + s * 20 + 0] = gameVars[5230] + (8 << 16) - (8 << 16) + gameVars[72 + s * 20 + 2]*2;
                               
							   if (gameVars[72 + s * 20 + 12] == 1) {
                                   gameVars[72 + s * 20 + 11] = 0;
                                   gameVars[72 + s * 20 + 7] = 179;
                               }
                           }

                            // Each shot slot is tested against this sprite, and j classifies the
                            // sprite: 1 a climbing enemy (types 1 to 5 and 10 in state 2), 2 a
                            // partner (11, 12), 3 a rising object (13), 4 a thrown weapon (15), 5
                            // a bonus or dropped object (16, 17). A 0 means a shot cannot touch
                            // it, and the slot loop ends at once.
                            for (int m = 0; m < 2; m++) {
                                if (gameVars[5202 + m * 14 + 11] != 0) {
                                    int j = 0;
                                    
                                    switch (gameVars[72 + s * 20 + 11]) {
                                        case 10:
                                        case 1:
                                        case 2:
                                        case 3:
                                        case 4:
                                        case 5:
                                            if (gameVars[72 + s * 20 + 12] == 2) {
                                                j = 1;
                                            }
                                            break;
                                        case 11:
                                        case 12:
                                            j = 2;
                                            break;
                                        case 13:
                                            j = 3;
                                            break;
                                        case 15:
                                            j = 4;
                                            break;
                                        case 16:
                                        case 17:
                                            j = 5;
                                            break;
                                    }
                                    
                                    if (j == 0) {
                                        m = 2;
                                    } else {
                                        // Boxes are taken at this frame's and the previous frame's
                                        // positions for both the sprite and the slot, all in 16.16
                                        // units.
                                        int sx = gameVars[72 + s * 20 + 0] + (gameVars[6279+ 4*gameVars[7202+ gameVars[72 + s * 20 + 11]]+0] << 16);
                                        int sy = gameVars[72 + s * 20 + 1] + (gameVars[6279+ 4*gameVars[7202+ gameVars[72 + s * 20 + 11]]+1] << 16);
                                        int ssx = gameVars[72 + s * 20 + 4] + (gameVars[6279+ 4*gameVars[7202+ gameVars[72 + s * 20 + 11]]+0] << 16);
                                        int ssy = gameVars[72 + s * 20 + 5] + (gameVars[6279+ 4*gameVars[7202+ gameVars[72 + s * 20 + 11]]+1] << 16);
                                        int sww = gameVars[6279+ 4*gameVars[7202+ gameVars[72 + s * 20 + 11]]+2] << 16;
                                        int shh = gameVars[6279+ 4*gameVars[7202+ gameVars[72 + s * 20 + 11]]+3] << 16;
										
                                        int bx = gameVars[5202 + m * 14 + 0] + (gameVars[6279+ 4*gameVars[7220+ gameVars[5202 + m * 14 + 11]]+0] << 16);
                                        int by = gameVars[5202 + m * 14 + 1] + (gameVars[6279+ 4*gameVars[7220+ gameVars[5202 + m * 14 + 11]]+1] << 16);
                                        int bsx = gameVars[5202 + m * 14 + 4] + (gameVars[6279+ 4*gameVars[7220+ gameVars[5202 + m * 14 + 11]]+0] << 16);
                                        int bsy = gameVars[5202 + m * 14 + 5] + (gameVars[6279+ 4*gameVars[7220+ gameVars[5202 + m * 14 + 11]]+1] << 16);
                                        int bww = gameVars[6279+ 4*gameVars[7220+ gameVars[5202 + m * 14 + 11]]+2] << 16;
                                        int bhh = gameVars[6279+ 4*gameVars[7220+ gameVars[5202 + m * 14 + 11]]+3] << 16;

                                        int fx = sx - ssx;
                                        int fy = sy - ssy;

                                        int fbx = bx - bsx;
                                        int fby = by - bsy;

                                        long mx =0;
                                        long my =0;
                                        long mbx =0;
                                        long mby =0;

                                        boolean hit = false;

                                        // sweep both boxes along their movement in 16 steps
                                        for (int k = 1; k <= 16; k++) {
                                            // Step k places both boxes k/16 of the way from their
                                            // previous to their current positions and tests for
                                            // overlap on both axes. The first overlap sets hit and
                                            // ends the loop, leaving mx and my at the contact
                                            // point. A shot moving 18 units a frame is thus
                                            // checked about every 1.1 units.
                                            mx = ssx + ((fx * k) / 16);
                                            my = ssy + ((fy * k) / 16);
                                            mbx = bsx + ((fbx * k) / 16);
                                            mby = bsy + ((fby * k) / 16);

                                            if ((mx <= mbx + bww) && (mx + sww >= mbx) && (my <= mby + bhh) && (my + shh >= mby)) {
                                                hit = true;
                                                k = 16;
                                            }
                                        }

                                        if (hit) {
                                            if (j != 2 && j != 3) {
                                                // A shot striking a climber turns into the falling
                                                // image 244, dropping 18 units per frame from the
                                                // contact corner; the climber is not changed here.
                                                if (gameVars[5202 + m * 14 + 11] == 1 && j == 1) {
                                                    gameVars[5202 + m * 14 + 7] = 244;
                                                    gameVars[5202 + m * 14 + 2] = 0 << 16;
                                                    gameVars[5202 + m * 14 + 3] = 18 << 16;
                                                    gameVars[5202 + m * 14 + 0] = (int) (mx + sww);
                                                    gameVars[5202 + m * 14 + 1] = (int) (my + shh) + gameVars[5202 + m * 14 + 3];
						                        } else if (j == 4) {
                                                    if (gameVars[5202 + m * 14 + 11] == 1) {
                                                        for (int n = 0; n < 14; n++) {
                                                            gameVars[5202 + m * 14 + n] = 0;
                                                        }
                                                    } else {
                                                        if (gameVars[44] != 3) {
                                                            continue;
                                                        }
                                                    }
                                                    gameVars[72 + s * 20 + 7] = 180;
                                                    gameVars[72 + s * 20 + 2] = 0 << 16;
                                                    gameVars[72 + s * 20 + 3] = 0 << 16;
                                                    gameVars[72 + s * 20 + 12] = 1;

                                                    gameVars[72 + s * 20 + 15] = -1;
							                    } else if (j == 5) {
                                                    if (gameVars[5202 + m * 14 + 11] == 2 && gameVars[44] != 3) {

                                                    } else {
                                                        spawnScoreText(0, s);

                                                        gameVars[63] += 200;

                                                        if (gameVars[72 + s * 20 + 11] == 16) {
                                                            gameVars[31]--;
                                                        }

                                                        gameVars[72 + s * 20 + 17] = -1;

                                                        if (gameVars[5202 + m * 14 + 11] == 1) {
                                                            for (int n = 0; n < 14; n++) {
                                                                gameVars[5202 + m * 14 + n] = 0;
                                                            }
                                                        }
                                                    }
                                                } else if (gameVars[5202 + m * 14 + 11] == 2 && j == 1 && gameVars[72 + s * 20 + 12] < 8) {
                                                    gameVars[72 + s * 20 + 7] = 101;
                                                    gameVars[72 + s * 20 + 8] = 0;
                                                    gameVars[72 + s * 20 + 9] = 0;
                                                    gameVars[72 + s * 20 + 12] = 8;

                                                    if (gameVars[72 + s * 20 + 11] == 10) {
                                                        gameVars[72 + s * 20 + 7] = 122;
                                                    }

                                                    gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 3] = -3 << 16;
                                                    gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 12] = 2;
                                                    gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 15] = 1;

                                                    if (gameVars[9] == 0) {
                                                        gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 3] *= 2;
                                                    } else if (gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 7] == 177) {
                                                        gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 3] = -2 << 16;
                                                    } else if (gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 7] == 178) {
                                                        gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 3] = -1 << 16;
                                                    }
                                                    gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 14] = -1 << 16;

                                                    gameVars[72 + s * 20 + 14] = -1 << 16;

                                                    gameVars[62]++;

                                                    if (gameVars[62] >= 3) {
                                                        gameVars[62] = 3;
                                                    }

                                                    spawnScoreText(0 + gameVars[62], s);

                                                    // Each climber hit by one flying item raises the
                                                    // chain gameVars[62], up to 3, and adds (2 << chain)
                                                    // * 100, that is 400, 800 and then 1600 per hit, to
                                                    // gameVars[64]. gameVars[65] counts these hits.
                                                    gameVars[64] += (2 << gameVars[62]) * 100;
                                                    gameVars[65]++;
                                                 }
                                            } else {
                                                // A shot on a partner or rising object takes one
                                                // from its hit count in field 15. At 0, or when the
                                                // shot is already falling (image 244), or when the
                                                // partner's enemy is attacking (image 95 or 120), it
                                                // pops with field 15 = -1 so that it scores. A
                                                // partner's enemy is stunned and unlinked, a rising
                                                // object shows image 146, and the shot is used up.
                                                if (gameVars[5202 + m * 14 + 11] == 1) {
                                                    gameVars[72 + s * 20 + 15]--;

                                                    if (gameVars[72 + s * 20 + 15] <= 0 || gameVars[5202 + m * 14 + 7] == 244 || gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 7] == 95 || gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 7] == 120) {
                                                        gameVars[72 + s * 20 + 7] = 142;
                                                        gameVars[72 + s * 20 + 12] = 1;
                                                        gameVars[72 + s * 20 + 15] = -1;

                                                        if (j == 2 && gameVars[72 + s * 20 + 14] != -1 << 16) {
                                                            gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 7] = 101;
                                                            gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 8] = 0;
                                                            gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 9] = 0;
                                                            gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 12] = 8;

                                                            if (gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 11] == 10) {
                                                                gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 7] = 122;
                                                            }

                                                            gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 14] = -1 << 16;

                                                            gameVars[72 + s * 20 + 14] = -1 << 16;
                                                        } else {
                                                            gameVars[72 + s * 20 + 7] = 146;
                                                        }

                                                        for (int n = 0; n < 14; n++) {
                                                            gameVars[5202 + m * 14 + n] = 0;
                                                        }
                                                    } else {
                                                        // Otherwise, in type 1 rounds, a partner of an
                                                        // ordinary enemy shows damage: first image 177 with
                                                        // the enemy's climb slowed to 2 units, then 178 and
                                                        // 1 unit with the enemy image 110. The shot is used
                                                        // up. In other rounds the shot bounces down from the
                                                        // contact point and the enemy recoils for 4 frames
                                                        // (state 7, image 102, or 123 for type 10).
                                                        if (gameVars[9] == 1 && gameVars[72 + gameVars[72 + s * 20 + 14] * 20 + 11] != 10) {
                                                            if (gameVars[72 + s * 20 + 7] != 177) {
                                                                gameVars[72 + s * 20 + 7] = 177;
                                                                gameVars[72 + gameVars[72 + s * 20 + 14]* 20 + 3] = -2 << 16;
                                                            } else {
                                                                gameVars[72 + s * 20 + 7] = 178;

                                                                gameVars[72 + gameVars[72 + s * 20 + 14]* 20 + 7] = 110;
                                                                gameVars[72 + gameVars[72 + s * 20 + 14]* 20 + 3] = -1 << 16;
                                                            }

                                                            for (int n = 0; n < 14; n++) {
                                                                gameVars[5202 + m * 14 + n] = 0;
                                                            }
                                                        } else {
                                                            gameVars[5202 + m * 14 + 7] = 244;
                                                            gameVars[5202 + m * 14 + 2] = 0 << 16;
                                                            gameVars[5202 + m * 14 + 3] = 18 << 16;

                                                            gameVars[5202 + m * 14 + 0] = (int) (mx + sww);
                                                            gameVars[5202 + m * 14 + 1] = (int) (my + shh) + gameVars[5202 + m * 14 + 3];

                                                            gameVars[72 + gameVars[72 + s * 20 + 14]* 20 + 7] = 102;
                                                            gameVars[72 + gameVars[72 + s * 20 + 14]* 20 + 8] = 0;
                                                            gameVars[72 + gameVars[72 + s * 20 + 14]* 20 + 9] = 4;
                                                            gameVars[72 + gameVars[72 + s * 20 + 14]* 20 + 12] = 7;

                                                            if (gameVars[72 + gameVars[72 + s * 20 + 14]* 20 + 11] == 10) {
                                                                gameVars[72 + gameVars[72 + s * 20 + 14]* 20 + 7] = 123;
                                                            }
                                                        }
                                                    }
                                                } else if (gameVars[5202 + m * 14 + 11] == 2 && j == 3) {
                                                    gameVars[5202 + m * 14 + 12] = 2;
                                                    gameVars[5202 + m * 14 + 2] = 344064;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Saving the position only after the tests keeps fields 4 and 5 at last
                        // frame's position during the sweep.
                        gameVars[72 + s * 20 + 4] = gameVars[72 + s * 20 + 0];
                        gameVars[72 + s * 20 + 5] = gameVars[72 + s * 20 + 1];

                        // Removal waits until here so everything above can still read the record.
                        // next was read before, so freeing does not break the walk.
                        if (gameVars[72 + s * 20 + 17] == -1) {
                            freeSprite(s);
                        }
                    }

                    // Copies are taken only after every sprite has moved, so lanes show this
                    // frame's positions. Field 17 selects the lane and defaults to 0 from
                    // allocSprite().
                    for (s = gameVars[25]; s != -1; s = next) {
                        next = gameVars[72 + s * 20 + 19];

                        if (gameVars[72 + s * 20 + 11] != 0) {
                            cloneSprite(s);
                        }
                    }
    }

    /**
     * Takes the head of the free list gameVars[26], pushes it onto the front of the doubly linked
     * active list gameVars[25] (field 18 previous, field 19 next) and zeroes fields 0 to 17.
     * Because the current updateSprites() walk has already passed the head, a sprite created
     * during the walk is first updated on the next frame.
     */
    static int allocSprite() {
        int s = gameVars[26];

        gameVars[26] = gameVars[72 + s * 20 + 19];

        gameVars[72 + s * 20 + 18] = -1;
        
        gameVars[72 + s * 20 + 19] = gameVars[25];
        
        if (gameVars[25] != -1) {
            gameVars[72 + gameVars[25] * 20 + 18] = s;
        }
        
        gameVars[25] = s;
        
        for (int i = 0; i < 18; i++) {
            gameVars[72 + s * 20 + i] = 0;
        }
        
        return s;
    }

    /**
     * Unlinks s from the active list, moving the head when s has no previous entry, and pushes it
     * on the free list through field 19. Field 18 is not cleared; allocSprite() sets it again on
     * reuse.
     */
    static void freeSprite(int s) {
        int tp = gameVars[72 + s * 20 + 18];
        int tn = gameVars[72 + s * 20 + 19];
        
        if (tp != -1) {
            gameVars[72 + tp * 20 + 19] = tn;
        } else {
            gameVars[25] = tn;
        }
        
        if (tn != -1) {
            gameVars[72 + tn * 20 + 18] = tp;
        }

        gameVars[72 + s * 20 + 19] = gameVars[26];
        gameVars[26] = s;
    }

    /**
     * Pops a record off the free list and copies fields 0 to 17 of s into it, including the type
     * and the lane. The copy is not in the active list, so only the lane walk in paint() sees it
     * and returns it to the free list. Live sprites and their copies together have to fit in the
     * 256 records.
     */
    private static int cloneSprite(int s) {
        int j = gameVars[26];

        gameVars[26] = gameVars[72 + j * 20 + 19];

        // copy goes to the draw lane selected by field 17
        gameVars[72 + j * 20 + 19] = gameVars[5192 + gameVars[72 + s * 20 + 17]];
        gameVars[5192 + gameVars[72 + s * 20 + 17]] = j;

        for (int i = 0; i < 18; i++) {
            gameVars[72 + j * 20 + i] = gameVars[72 + s * 20 + i];
        }

        return j;
    }

    /**
     * Creates a floating score sprite of type 18 at sprite s, shown in lane 4 for 10 frames with
     * image 205 + t. In numbered rounds it adds (2 << t) * 100 to the score: t 0 gives 200, t 3
     * gives 1600, and t 4 gives 50 instead.
     */
    public static void spawnScoreText(int t, int s) {
        int j = allocSprite();
        
        gameVars[72 + j * 20 + 0] = gameVars[72 + s * 20 + 0];
        gameVars[72 + j * 20 + 1] = gameVars[72 + s * 20 + 1];
        gameVars[72 + j * 20 + 6] = 0;
        gameVars[72 + j * 20 + 7] = (205 + t);
        gameVars[72 + j * 20 + 11] = 18;
        gameVars[72 + j * 20 + 17] = 4;
        gameVars[72 + j * 20 + 13] = 10;

        if (gameVars[9] <= 1) {
            if (t != 4) {
                gameVars[5] += (2 << t) * 100;
            } else {
                gameVars[5] += 50;
            }
        }
    }

    /**
     * Reads a 24-bit big-endian value from the scratchpad connection at byte position loc. Each
     * call opens and closes its own stream, and any failure returns -1.
     */
    public static int readScratch24(int loc) {
        try {
            scratchIn = Connector.openInputStream("scratchpad:///0;pos="+loc);
            int r = (scratchIn.read() & 0xff) << 16 | (scratchIn.read() & 0xff) << 8 | (scratchIn.read() & 0xff);
            
            scratchIn.close();

            return r;
        } catch (Throwable e) {
            return -1;
        }
    }
    
    /**
     * Two-byte big-endian form of readScratch24(), also returning -1 on failure.
     */
    public static int readScratch16(int loc) {
        try {
            scratchIn = Connector.openInputStream("scratchpad:///0;pos="+loc);
            int r = (scratchIn.read() & 0xff) << 8 | scratchIn.read();

            scratchIn.close();

            return r;
        } catch (Throwable e) {
            return -1;
        }
    }
    
    /**
     * OutputStream.write keeps only the low 8 bits of its argument, so val / 256 and val write the
     * high and low bytes of values 0..65535.
     */
    public static void writeScratch16(int loc, int val) {
        try {
            scratchOut = Connector.openOutputStream("scratchpad:///0;pos="+loc);
            scratchOut.write(val / 256);
            scratchOut.write(val);
            scratchOut.close();
        } catch (Throwable e) {
        }
    }
    
     /**
      * Writes three bytes the same way: 70000 writes 70000 / 65536 = 1, 273 reduced to 17, and
      * 112.
      */
     public static void writeScratch24(int loc, int val) {
        try {
            scratchOut = Connector.openOutputStream("scratchpad:///0;pos="+loc);
            scratchOut.write(val / 65536);scratchOut.write(val / 256);scratchOut.write(val);
            scratchOut.close();
        } catch (Throwable e) {
        }
    }

    /**
     * Integer square root, rounded down, with 0 for any value at or below 0. Doubling g while
     * halving d finds a starting guess at or above the root, and Newton steps then shrink it until
     * it stops falling. For 100 the guess reaches 16, the steps give 11 and 10, and the next step
     * gives 10 again, so 10 is returned.
     */
    public static int isqrt(int value) {
        int g = 1;
        int d = value;

        if (value <= 0) {
            return 0;
        }

        while (g < d) {
            g <<= 1;
            d >>= 1;
        }

        int last;
        do {
            last = g;
            g = (value / g + g) >> 1;
        } while (g < last);

        return last;
    }

    /**
     * Decides whether the formation mode should switch after an enemy is cleared. When the count
     * to clear is a multiple of 8 and at least 16, formation restarts: gameVars[27] = 1, the
     * script restarts at row 0, and spawning pauses 50 frames. When the count is not a multiple of
     * 8 during formation, flags[0] asks spawnEnemies() to leave formation at the end of its
     * script. At 24 the first rule applies; at 23 with formation on, the second.
     */
    public static void checkWaveEnd() {
        if ((gameVars[31] % 8 == 0 && gameVars[31] >= 16) || (gameVars[31] % 8 != 0 && gameVars[27] == 1)) {
            flags[0] = true;

            if (gameVars[31] % 8 == 0) {
                gameVars[27] = 1;
                gameVars[24] = 50;

                gameVars[23] = 0;
                flags[0] = false;
            }
        }
    }

    /**
     * Like spawnScoreText(), but placed at the player and always scoring 200 in numbered rounds. t
     * is added twice, so the image is 205 + 2 * t; the only call passes 0.
     */
    public static void spawnPlayerScoreText(int t) {
        int j = allocSprite();
        if (j == -1) {
            freeSprite(j);
        }
        gameVars[72 + j * 20 + 0] = gameVars[5230];
        gameVars[72 + j * 20 + 1] = gameVars[5231];
        gameVars[72 + j * 20 + 6] = 0;
        gameVars[72 + j * 20 + 7] = (205 + t);
        gameVars[72 + j * 20 + 7] += t;
        gameVars[72 + j * 20 + 11] = 18;
        gameVars[72 + j * 20 + 17] = 4;
        gameVars[72 + j * 20 + 13] = 10;

        if (gameVars[9] <= 1) {
            gameVars[5] += 200;
        }
    }

    /**
     * Zeroes all 256 records and chains them 0, 1, ..., 255, -1 as the free list, leaving the
     * active list empty.
     */
    public static void resetSpriteList() {
        for (int i = 0; i < (256 * 20); i++) {
            gameVars[72 + i] = 0;
        }

        gameVars[26] = 0;
        gameVars[25] = -1;

        int i;
        for (i = 0; i < 255; i++) {
            gameVars[72 + i * 20 + 19] = i + 1;
        }

        gameVars[72 + i * 20 + 19] = -1;
    }

    /**
     * Empties the 10 lane heads at 5192..5201. Lane 9 (5201) is drawn behind the scenery during
     * play.
     */
    public static void clearLanes() {
        for (int i = 0; i < 10; i++) {
            gameVars[5192 + i] = -1;
        }
    }

    /**
     * Clears 42 words from 5202: both shot slots (2 x 14) and the player record at 5230..5243.
     */
    public static void resetCounters() {
        gameVars[43] = 0;
        gameVars[42] = -1;
        
        for (int i = 0; i < 3 * 14; i++) {
            gameVars[5202 + i] = 0;
        }
    }

    /**
     * Reads or writes a 16-bit value, low byte first, in record number record. A read of 65535
     * becomes -1. Any failure, including a missing record (readRecord() returns null), is printed
     * and the passed value comes back unchanged, so a write returns the value it was given.
     */
    public int accessPad(boolean read, int value, int record) {
        try {
            byte[] data = null;
            
            if (read) {
                data = readRecord(record);

                value = (data[0] & 0xff) | ((data[1] << 8) & 0xff00);
				if(value==65535){
					value=-1;
					}
            } else { 
                data = new byte[2];
                data[0] = (byte) value;
				data[1] = (byte) (value>>8);

                this.writeRecord(data, 2, record);
            }
        } catch (Exception e) {
        	System.out.println("Fail accessPad!");
        }
        return value;
    }
    
    /**
     * Opens the store, creating it if needed. On a fresh store the first addRecord() receives
     * record ID 1, the first ID a record store hands out, so setRecord(1, ...) right after it
     * succeeds. The store is closed in every case, and a close failure also reports false.
     */
    private final boolean writeRecord(byte[] data, int length, int record) {
		boolean retVal = false;
		RecordStore rs = null;
		try {
			RecordStore.listRecordStores();
			rs = RecordStore.openRecordStore("XiaoZhu", true);

			if(rs.getNumRecords() == 0) {
				rs.addRecord(data, 0, length);
			}
			rs.setRecord(record, data, 0, length);
			retVal = true;
		} catch(Exception re) {
			System.out.println("Write Error1");
			System.out.println(re.toString());
			retVal = false;
		} finally {
			try{
				if(rs != null) {
					rs.closeRecordStore();
				}
			} catch(Exception ex){
				retVal = false;
			}
		}
		return retVal;
	}
	/**
	 * Returns the record's bytes, or null if the store or the record cannot be read. The store is
	 * created empty when absent.
	 */
	private final byte[] readRecord(int record) {
		byte [] data = null;
		RecordStore rs = null;
		try{
			rs = RecordStore.openRecordStore("XiaoZhu", true);
			data = rs.getRecord(record);
		} catch(Exception re) {
			data = null;
		} finally {
			try{
				if(rs != null) {
					rs.closeRecordStore();
				}
			} catch(Exception ex){
			}
		}
		return data;
	}

    // rebuilds the PNG sprites from the packed resource "p"
    public void loadImages(){
    	// Layout of resource "p", all counts one byte. First the header count, each header 4 bytes
    	// (width, height, bit depth, colour type). Then the colour count, each colour 3 bytes.
    	// Then the palette count, each palette a 2-byte big-endian length followed by length / 3
    	// colour indices. Then the data-chunk count, each a 2-byte length followed by raw bytes.
    	// Last the image count, each image a header index, a palette index, a flag byte (1 adds
    	// the tRNS chunk) and a data-chunk index. Images fill sprites[0..count-1] in order.
    	byte[] crc=new byte[4];
		int o=0;
		int pl=0;
		int num=0;
		int index=0;
		// These three fixed byte sequences are copied verbatim: the 8 bytes first in every image,
		// the 13 bytes after the palette chunk when an image's flag is 1, and the 12 bytes last.
		byte[] tRNS=new byte[]{0, 0, 0, 1, 116, 82, 78, 83, 0, 64, -26, -40, 102};//13
		byte[] signature=new byte[]{-119, 80, 78, 71, 13, 10, 26, 10};//8
		byte[] iEND=new byte[]{0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};//12
		
		InputStream tf;
		try{
			tf=new DataInputStream(this.getClass().getResourceAsStream("p"));
			// o is reused: here it is the header count, later each chunk's data length.
			o=(tf.read()&0xFF);
			// Each prebuilt header chunk is 25 bytes: a 4-byte length of 13, 17 bytes of type and
			// data, and the 4-byte CRC.
			byte[][] iH= new byte[o][25];
			for(int i=0;i<o;i++){
				// IHDR chunk: length, type, 13 data bytes, crc
				byte[] ihdr =new byte[17];
				iH[i][0]=0;iH[i][1]=0;iH[i][2]=0;iH[i][3]=13;
				ihdr[0]=73;ihdr[1]=72;ihdr[2]=68;ihdr[3]=82;
				ihdr[4]=0;ihdr[5]=0;ihdr[6]=0;
				// Width and height each take a single byte, placed as the low byte of their 4-byte
				// big-endian fields, so neither can exceed 255. Bit depth and colour type follow,
				// and the last three data bytes are zero.
				ihdr[7]=(byte)(tf.read());
				ihdr[8]=0;ihdr[9]=0;ihdr[10]=0;
				ihdr[11]=(byte)(tf.read());
				ihdr[12]=(byte)(tf.read());
				ihdr[13]=(byte)(tf.read());
				ihdr[14]=0;ihdr[15]=0;ihdr[16]=0;
				// The CRC covers the 17 bytes of type and data but not the length, and is stored
				// high byte first.
				long sum=crc32(ihdr,17);
				crc[3]=(byte)(sum&255);
				crc[2]=(byte)((sum>>8)&255);
				crc[1]=(byte)((sum>>16)&255);
				crc[0]=(byte)((sum>>24)&255);
				for(int j=0;j<17;j++){
					iH[i][j+4]=ihdr[j];
				}
				for(int j=0;j<4;j++){
					iH[i][j+21]=crc[j];
				}
			}
			System.gc();
			num=tf.read()&0xFF;
			byte[][] colours=new byte[num][3];
			for(int i=0;i<num;i++){
				colours[i][0]=(byte)(tf.read());
				colours[i][1]=(byte)(tf.read());
				colours[i][2]=(byte)(tf.read());
			}
			// Palette chunks. Each is rebuilt from indices into the shared colour list, which is
			// dropped once all chunks are built.
			int count=tf.read()&0xFF;
			byte[][] iP= new byte[count][];
			int[] clen=new int[count];
			for(int i=0;i<count;i++){
				o=((tf.read()&0xFF)<<8)|(tf.read()&0xFF);
				// A chunk takes length (4) + type (4) + data (o) + CRC (4) bytes, e.g. a 48-byte
				// palette gives 60.
				clen[i]=4+o+4+4;
				byte[] cc=new byte[4+o+4+4];
				iP[i]=new byte[4+o+4+4];
				iP[i][0]=0;iP[i][1]=0;
				iP[i][2]=(byte)((o>>8)&0xFF);
				iP[i][3]=(byte)(o&0xFF);
				cc[0]=80;cc[1]=76;cc[2]=84;cc[3]=69;
				for(int j=0;j<(o/3);j++){
					// id is a signed byte, so only colour indices 0..127 give a non-negative index
					// into colours.
					byte id=(byte)tf.read();
					cc[j*3+4]=colours[id][0];
					cc[j*3+4+1]=colours[id][1];						
					cc[j*3+4+2]=colours[id][2];
				}
				// The CRC runs over the type plus the o data bytes and is written big-endian after
				// them, as in the header chunk.
				long sum=crc32(cc,o+4);
				crc[3]=(byte)(sum&255);
				crc[2]=(byte)((sum>>8)&255);
				crc[1]=(byte)((sum>>16)&255);
				crc[0]=(byte)((sum>>24)&255);
				for(int j=0;j<(o+4);j++){
					iP[i][j+4]=cc[j];
				}
				iP[i][4+o+4]=crc[0];
				iP[i][4+o+4+1]=crc[1];
				iP[i][4+o+4+2]=crc[2];
				iP[i][4+o+4+3]=crc[3];
			}
			colours=null;System.gc();
			count=tf.read()&0xFF;
			// Data chunks: the bytes are copied as stored, and only the length, type and CRC
			// around them are rebuilt.
			byte[][] imagePart= new byte[count][];
			int[] clen2=new int[count];
			for(int i=0;i<count;i++){
				o=((tf.read()&0xFF)<<8)|(tf.read()&0xFF);
				clen2[i]=4+o+4+4;
				imagePart[i]=new byte[4+o+4+4];
				byte[] idat=new byte[4+o+4+4];
				imagePart[i][0]=0;imagePart[i][1]=0;
				imagePart[i][2]=(byte)((o>>8)&0xFF);
				imagePart[i][3]=(byte)(o&0xFF);
				idat[0]=73;idat[1]=68;
				idat[2]=65;idat[3]=84;//IDAT
				for(int j=0;j<o;j++){
					idat[j+4]=(byte)(tf.read());
				}
				long sum=crc32(idat,o+4);
				crc[3]=(byte)(sum&255);
				crc[2]=(byte)((sum>>8)&255);
				crc[1]=(byte)((sum>>16)&255);
				crc[0]=(byte)((sum>>24)&255);
				for(int j=0;j<(o+4);j++){
					imagePart[i][j+4]=idat[j];
				}
				imagePart[i][4+o+4]=crc[0];
				imagePart[i][4+o+4+1]=crc[1];
				imagePart[i][4+o+4+2]=crc[2];
				imagePart[i][4+o+4+3]=crc[3];
			}
			System.gc();
			count=tf.read()&0xFF;
			for(int i=0;i<count;i++){
				// Each image is assembled in a 4000-byte buffer. A larger one would throw, and the
				// outer catch would then skip it and every later image, leaving their sprites
				// null.
				byte[] png=new byte[4000];
				int ac=0;
				for(int j=0;j<8;j++){
					png[ac++]=signature[j];
				}
				index=(tf.read()&0xFF);
				for(int j=0;j<25;j++){
					png[ac++]=iH[index][j];
				}
				pl=(tf.read()&0xFF);
				for(int j=0;j<clen[pl];j++){
					png[ac++]=iP[pl][j];
				}
				// The flag byte is read for every image; only the value 1 inserts the 13-byte
				// chunk.
				if((tf.read()&0xFF)==1){
					for(int j=0;j<13;j++){
						png[ac++]=tRNS[j];
					}
				}
				index=(tf.read()&0xFF);
				for(int j=0;j<clen2[index];j++){
					png[ac++]=imagePart[index][j];
				}
				for(int j=0;j<12;j++){
					png[ac++]=iEND[j];
				}
				// ac is the assembled length; Image.createImage decodes only those bytes.
				sprites[i]=Image.createImage(png,0,ac);
				System.gc();
			}
			tf.close();
			iH=null;iP=null;imagePart=null;
			System.gc();
		} catch (Exception e) {
		    System.out.println(e.toString()); 
		}
	}
    /**
     * Table-driven CRC-32 update. Each byte is xored into the low 8 bits of the running value to
     * pick a table entry, which is xored with the value shifted right by 8. Masking with 0xFF also
     * removes the sign extension of data[i]. The table is built on first use.
     */
    public long updateCrc(long crc, byte[] data, int size) {
        long result = crc;

        if(crcReady==0){
			initCrcTable();
        }
		for(int i=0;i<size;i++){
			result = crcTable[(int) ((result ^ data[i]) & 0xFF)] ^ (result >> 8);
		}
        return result;
    }
	/**
	 * Standard CRC-32 as PNG chunks use it: start from all ones and invert the result.
	 */
	public long crc32(byte[] data, int size) {
        return updateCrc(0xFFFFFFFFL, data, size) ^ 0xFFFFFFFFL;
    }
    /**
     * Builds the 256 entries by running each byte value through 8 shift-and-xor steps with the
     * reflected polynomial 0xEDB88320, giving the usual CRC-32 table.
     */
    public void initCrcTable() {
        for (int n = 0; n < 256; ++n) {
            long c = n;
            for (int k = 0; k < 8; ++k) {
                if ((c & 1) == 1){
                    c = 0xEDB88320L ^ (c >> 1);
                }else{
                    c = c >> 1;
                }
            }
            crcTable[n] = c;
        }

        crcReady = 1;
    }
    /**
     * Sets one bit of the raw mask gameVars[21] per key: the game actions UP 0x20000, LEFT
     * 0x10000, RIGHT 0x40000, DOWN 0x80000 and FIRE 0x100000. Both switches run, so a digit the
     * platform maps to a game action sets two bits.
     */
    protected void keyPressed(int keyCode) {
		switch (getGameAction(keyCode)) {
			case UP:
				gameVars[21] |= 0x20000;
				break;
			case LEFT:
				gameVars[21] |= 0x10000;
				break;
			case RIGHT:
				gameVars[21] |= 0x40000;
				break;
			case DOWN:
				gameVars[21] |= 0x80000;
				break;
			case FIRE:
				gameVars[21] |= 0x100000;
				break;
			}
		// Digit keys 1 to 9 arrive as the key codes '1' to '9' and set bits 2 to 512, that is 1 <<
		// digit.
		switch (keyCode){
			case '1':
				gameVars[21] |= 2;
				break;
			case '2':
				gameVars[21] |= 4;
				break;
			case '3':
				gameVars[21] |= 8;
				break;
			case '4':
				gameVars[21] |= 16;
				break;
			case '5':
				gameVars[21] |= 32;
				break;
			case '6':
				gameVars[21] |= 64;
				break;
			case '7':
				gameVars[21] |= 128;
				break;
			case '8':
				gameVars[21] |= 256;
				break;
			case '9':
				gameVars[21] |= 512;
				break;
			}
		// During play the play mask follows the raw mask at once. In other states it is only
		// copied when a round starts.
		if (gameVars[8] == 15) {
			gameVars[20]=gameVars[21];
		}
	}
	
	/**
	 * Clears the same bits that keyPressed() sets, so a mask bit stays on exactly while its key is
	 * held, unless a menu cleared it earlier.
	 */
	protected void keyReleased(int keyCode){
        switch (getGameAction(keyCode)) {
			case UP:
				gameVars[21] &= (~(0x20000));
				break;
			case LEFT:
				gameVars[21] &= (~(0x10000));
				break;
			case RIGHT:
				gameVars[21] &= (~(0x40000));
				break;
			case DOWN:
				gameVars[21] &= (~(0x80000));
				break;
			case FIRE:
				gameVars[21] &= (~(0x100000));
				break;
			}
		switch (keyCode){
			case '1':
				gameVars[21] &= (~(2));
				break;
			case '2':
				gameVars[21] &= (~(4));
				break;
			case '3':
				gameVars[21] &= (~(8));
				break;
			case '4':
				gameVars[21] &= (~(16));
				break;
			case '5':
				gameVars[21] &= (~(32));
				break;
			case '6':
				gameVars[21] &= (~(64));
				break;
			case '7':
				gameVars[21] &= (~(128));
				break;
			case '8':
				gameVars[21] &= (~(256));
				break;
			case '9':
				gameVars[21] &= (~(512));
				break;
		}
		
		if (gameVars[8] == 15) {
			gameVars[20]=gameVars[21];
		}
	}
    
    /**
     * Pause stops the tune, replaces the Pause command with Continue and Quit, and sets flags[2],
     * which stops all updates in paint(). Continue restarts the tune and restores the Pause
     * command. Quit leaves the pause and goes to state 6, which resets the game and plays the
     * title intro again.
     */
    public void commandAction(Command c, Displayable d) {
        if (c == menuCommands[0]) {
            if (soundOn == 1) {
                try{
                    player.stop();
                }catch(Exception e){
                }
            }
            removeCommand(menuCommands[0]);
            addCommand(menuCommands[1]);
            addCommand(menuCommands[2]);
            flags[2] = true;
        } else if (c == menuCommands[1]) {
            if (soundOn == 1) {
                try{
                    player.start();
                }catch(Exception e){}
            }
            
            flags[2] = false;
            removeCommand(menuCommands[1]);
            removeCommand(menuCommands[2]);
            addCommand(menuCommands[0]);
        } else if (c == menuCommands[2]) {
            // Quit does not touch the tune; state 6 stops and replaces it.
            flags[2] = false;
            gameVars[8] = 6;
            removeCommand(menuCommands[1]);
            removeCommand(menuCommands[2]);
        }
    }
    
    /**
     * Holds nearly all game state by index: 0..71 single variables, 72..5191 the 256 sprite
     * records of 20 words, 5192..5201 the lane heads, 5202..5229 the two shot slots, 5230..5243
     * the player, 5244..5258 the captured and thrower ids, and 5259..7851 the level tables from
     * data.bin.
     */
    public static int[] gameVars = new int[7852];
    /**
     * flags[0] lets formation end, flags[1] blocks spawning while a type 10 attacker is out,
     * flags[2] is the pause and flags[4] marks the round as finished.
     */
    public static boolean[] flags = new boolean[5];
    /**
     * [0] is the end time of the previous frame, and [1] the latest clock reading taken in the
     * frame wait.
     */
    public static long[] frameTimes = new long[2];
    /**
     * Filled from index 0 by loadImages() in resource order; every sprite number in the code and
     * the tables indexes this array.
     */
    public static Image[] sprites = new Image[254];
    private static InputStream scratchIn;
    private static OutputStream scratchOut;
    public static String[] labels;
    /**
     * The Graphics captured by the first paint(); all drawing, including from the static methods,
     * goes through it.
     */
    private static Graphics graphics;
    private static Random random = new Random();
    /**
     * The current music player, replaced each time a tune starts. Every use is wrapped in a try,
     * so a failed creation leaves music off without stopping the game.
     */
    public static Player player;
    private InputStream midiStream;
    public boolean active = true;
    private static Image titleImage = null,
            copyrightImage = null,
            startImage = null,
            optionImage = null,
            helpImage = null,
            exitImage = null,
            soundImage = null,
            onImage = null,
            offImage = null,
            difficultImage = null,
            easyImage = null,
            normalImage = null,
            hardImage = null,
            backImage = null,
            pauseImage = null,
            helpTextImage = null,
            gameOverImage = null,
            startupImage = null;
    /**
     * 1 means music is wanted, 0 means none; the options screen toggles it.
     */
    private static int soundOn = 1;
    /**
     * Vertical scroll of the help image in pixels, 0..100 in steps of 10.
     */
    private static int helpScroll = 0;

    /**
     * CRC-32 lookup table, filled once by initCrcTable() when crcReady is still 0.
     */
    private long[] crcTable = new long[256];
    private int crcReady = 0;
    public MIDlet midlet;
    /**
     * Set by the main menu; run() sees it before the next repaint and ends the MIDlet.
     */
    public boolean quitRequested = false;
    /**
     * Set by hideNotify() so that the next paint() of the paused play screen swaps the commands
     * and rewinds the tune.
     */
    public boolean pauseRequested = false;
    /**
     * True until the first paint() stores its Graphics.
     */
    public boolean graphicsPending = true;
    /**
     * [0] Pause is shown during play; [1] Continue and [2] Quit are shown while paused.
     * commandAction() matches them by identity.
     */
    private static Command[] menuCommands = new Command[]{
        new Command("Pause", Command.SCREEN, 0x1),
        new Command("Continue", Command.SCREEN, 0x1),
        new Command("Quit", Command.SCREEN, 0x1)
    };
}
