/*
 * Holds the engine objects a screen shares with its subclasses and panels: the options, the
 * engine, the buffer context and, once the surface exists, the scene. Texture loading decodes an
 * asset into a Bitmap, wraps it as a region at the texture's origin and loads the texture,
 * optionally recording it so the caller can release it later. Lifecycle pauses and resumes are
 * passed on to the render surface, which subclasses create.
 */
package base.libs.andengine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import atlas.BitmapTexture;
import atlas.TextureFactory;
import atlas.TextureSource;
import camera.SceneCamera;
import engine.GameContext;
import engine.GameEngine;
import formats.PixelFormat;
import options.GameOptions;
import options.TextureOptions;
import org.andengine.opengl.view.IRendererListener;
import org.andengine.opengl.view.RenderSurfaceView;
import regions.PhotoTexture;
import sprite.PhotoSprite;
import stage.GameScene;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Base of the screens drawn by the 2D engine. onCreate fills ScreenConfig, builds the engine
 * options and the engine, then calls initGame, where subclasses build their content view and
 * render surface. The scene is created once that surface reports itself created.
 */
public class BaseGame extends Activity implements IRendererListener {
    protected FrameLayout mainLayout;
    protected LinearLayout adLayout;
    protected GameScene scene;
    protected GameOptions engineOptions;
    protected GameEngine engine;
    protected RenderSurfaceView renderSurfaceView;
    protected GameContext bufferManager;
    /**
     * Read by createEngineOptions, which onCreate calls before initGame, so only a value set
     * before super.onCreate reaches the options; a later call changes only the window flags.
     */
    private boolean fullscreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Filled before the options are built, because the camera is sized from these values.
        ScreenConfig.width = metrics.widthPixels;
        ScreenConfig.height = metrics.heightPixels;
        engineOptions = createEngineOptions();
        engine = new GameEngine(engineOptions);
        bufferManager = new GameContext();
        initGame();
    }

    public GameOptions createEngineOptions() {
        engineOptions = new GameOptions(fullscreen, ScreenConfig.orientation,
                new SceneCamera(0, 0, ScreenConfig.width, ScreenConfig.height));
        return engineOptions;
    }

    protected void setFullscreenMode(boolean fullscreen) {
        this.fullscreen = fullscreen;
        if (fullscreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Each call makes a new empty scene and hands it to the engine; onSurfaceCreated calls it
     * every time the surface is created.
     */
    protected GameScene createScene() {
        scene = new GameScene();
        engine.setScene(scene);
        return scene;
    }

    /**
     * Subclasses must assign renderSurfaceView here, since onResume and onPause use it without a
     * check.
     */
    protected void initGame() {
    }

    protected void onContentReady() {
    }

    /**
     * Called after the render surface has resumed, so work done here can rely on it.
     */
    public void onResumeEngine() {
    }

    @Override
    public void onSurfaceCreated() {
        createScene();
    }

    @Override
    protected void onResume() {
        super.onResume();
        renderSurfaceView.onResume();
        onResumeEngine();
    }

    @Override
    protected void onPause() {
        renderSurfaceView.onPause();
        super.onPause();
    }

    public GameScene getScene() {
        return scene;
    }

    public GameEngine getEngine() {
        return engine;
    }

    public GameContext getVertexBufferObjectManager() {
        return bufferManager;
    }

    /** Detaches the sprite and drops it as a touch area; the caller releases its texture. */
    public void removeSprite(PhotoSprite sprite) {
        // Needs the scene, so it only works after the surface has been created.
        sprite.detach();
        scene.unregisterTouchArea(sprite);
    }

    /** Loads the asset folder + file into a width x height texture and returns its region. */
    public PhotoTexture loadTexture(String folder, String file, int width, int height, TextureOptions options) {
        return loadTexture(folder, file, width, height, options, null);
    }

    /** As above, with default options; the texture is also added to loaded. */
    public PhotoTexture loadTexture(String folder, String file, int width, int height, ArrayList<BitmapTexture> loaded) {
        return loadTexture(folder, file, width, height, TextureOptions.DEFAULT, loaded);
    }

    private PhotoTexture loadTexture(String folder, String file, int width, int height, TextureOptions options, ArrayList<BitmapTexture> loaded) {
        Bitmap bitmap;
        // The folder and file are joined with no separator, so the folder must end in "/", e.g.
        // "gfx/" + "a.png".
        try (InputStream in = getAssets().open(folder + file)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // A missing asset becomes an unchecked failure instead of a null region.
            throw new IllegalArgumentException("Missing texture asset " + folder + file, e);
        }
        // The texture size comes from the caller, not from the bitmap; the region covers the
        // bitmap's own size from (0, 0).
        BitmapTexture texture = new BitmapTexture(bufferManager, width, height, PixelFormat.RGBA_8888, options);
        PhotoTexture region = TextureFactory.createRegion(texture,
                new TextureSource(bitmap.getWidth(), bitmap.getHeight(), bitmap), 0, 0);
        texture.load();
        // With null, the caller keeps no record of the texture.
        if (loaded != null) {
            loaded.add(texture);
        }
        return region;
    }
}
