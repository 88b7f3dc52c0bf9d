package com.ralrenix.spirly;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;

import com.ralrenix.spirly.engine.renderer.LineRenderer;
import com.ralrenix.spirly.stubs.StubGL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.TreeMap;

/**
 * Starts the live wallpaper as the wallpaper system does, from a fresh database (the "default"
 * preset gets created), draws frames of the current scene on the stand-in GL device and prints
 * what was drawn. Run with: mvn -B -ntp test -Dtest=WallpaperStart
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperStart {

    @Test
    public void start() throws Exception {
        TestSupport.resetSingletons();
        WallpaperService.Engine engine = WallpaperServiceTest.start();
        GLSurfaceView.Renderer renderer = WallpaperServiceTest.renderer(engine);
        StubGL10 stub = new StubGL10();
        renderer.onSurfaceCreated(stub.gl(), null);
        renderer.onSurfaceChanged(stub.gl(), 1080, 1920);
        stub.clear();
        int frames = 10;
        for (int i = 0; i < frames; i++)
            renderer.onDrawFrame(stub.gl());

        Map<String, Integer> drawn = new TreeMap<>();
        for (String call : stub.calls())
            if (call.startsWith("glDraw"))
                drawn.merge(call, 1, Integer::sum);
        LineRenderer line = WallpaperServiceTest.line(engine);
        System.out.println("Wallpaper started: scene \"" + line.getSceneObject().getTitle() + "\", type "
                + line.getRenderType() + ", drawn by " + line.getClass().getSimpleName());
        System.out.println(frames + " frames at 1080x1920: draw calls " + drawn + ", "
                + stub.calls().size() + " GL calls in all");
        engine.onDestroy();
    }
}
