/*
 * Entry point for the library: a Builder collects the API key, camera, network and debug options,
 * fills in defaults, initializes the global config and creates one shared manager. The manager
 * wires a camera capture into a color analyzer and into an event handler registered on the Otto
 * bus, so analyzed colors flow on to the connect step without the manager taking part. Call build
 * before getInstance; start then either initializes the analyzer and camera or resumes capture,
 * and stop sends the log, disconnects and pauses capture.
 */
package com.obrevio.dauth;

import android.content.Context;
import android.widget.FrameLayout;

import com.obrevio.dauth.analyzer.HFColorQueue;
import com.obrevio.dauth.camerasettings.HFDefaultCamera;
import com.obrevio.dauth.debug.HFDebugMessagePrinter;
import com.obrevio.dauth.debug.HFEmptyDebugMessagePrinter;
import com.obrevio.dauth.debug.IHFDebugMessagePrinter;
import com.obrevio.dauth.eventbus.HFEventBus;
import com.obrevio.dauth.exception.HFBaseException;
import com.obrevio.dauth.exception.HFDebugOffException;
import com.obrevio.dauth.exception.HFNullApiKeyException;
import com.obrevio.dauth.log.HFCaptureLog;
import com.obrevio.dauth.network.HFNetworkHttp;
import com.obrevio.dauth.network.HFNetworkSocket;
import com.obrevio.dauth.network.IHFNetwork;
import com.obrevio.dauth.type.HFCamera;
import com.obrevio.dauth.type.HFNetwork;

import java.util.Objects;

public class HFDAuthManager {
    private final long MAIN_THREAD_ID;

    /**
     * Set by the first start; every later start only resumes capture instead of initializing
     * again.
     */
    private boolean initialized = false;

    private IHFCamera camera;
    private final HFCameraCapture cameraCapture;
    private final HFColorQueue colorAnalyzer;
    private final HFEventHandler eventHandler;
    private final IHFNetworkController networkController;
    private final IHFNetwork network;
    private final IHFDebugMessagePrinter debugPrinter;

    HFDAuthManager(Context context, IHFCamera camera, IHFNetwork network, FrameLayout surface_parent,
                   IHFDAuthManagerListener dauthManagerListener, IHFDebugMessagePrinter debugPrinter) {
        this.camera = camera;
        this.network = network;
        this.cameraCapture = new HFCameraCapture(context, surface_parent);
        this.colorAnalyzer = new HFColorQueue();
        // The handler shares this capture and network, so it can stop and restart the preview
        // around each connection attempt.
        this.eventHandler = new HFEventHandler(cameraCapture, network);
        // Connection events from the network go straight to the app's listener.
        this.network.setNetworkEventListener(dauthManagerListener);
        this.networkController = new HFDefaultNetworkController(this.network);
        this.debugPrinter = debugPrinter;

        // Registration lets the handler receive color events posted on the shared bus; without it
        // no analysis result would lead to a connection attempt.
        HFEventBus.getInstance().register(eventHandler);     // 옷토 이벤트버스에 연결시켜 줌
        debugPrinter.printInitialize(this);

        MAIN_THREAD_ID = Thread.currentThread().getId();
    }

    /**
     * Returns a fresh builder and stores it; the manager itself is made only in build.
     */
    public static HFDAuthManager.Builder initialize(Context context, IHFDAuthManagerListener dauthManagerListener) {
        builder = new Builder(context, dauthManagerListener);
        return builder;
    }

    @Override
    public void finalize() {
        try {
            Thread.currentThread().getId();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static HFDAuthManager singleton;
    private static HFDAuthManager.Builder builder;

    /**
     * Throws NullPointerException until some Builder.build has run.
     */
    public static HFDAuthManager getInstance() throws NullPointerException {
        return Objects.requireNonNull(singleton);
    }

    public void start() {
        if (!initialized) {
            // On first start the analyzer and the camera both receive the same capture object.
            colorAnalyzer.initialize(cameraCapture);
            camera.initialize(cameraCapture);
            initialized = true;
        } else {
            cameraCapture.startCapture();
        }
        // A new log file is opened on every start, and stop sends it.
        HFCaptureLog.getInstance().initializeLogFile();
    }

    public void stop() {
        HFCaptureLog.getInstance().sendLogFile();
        networkController.disconnect();
        cameraCapture.stopCapture();
    }

    public void releaseCamera() {
        cameraCapture.releaseCamera();
    }

    public void setBaseURL(String url) {
        HFDefaultConfig.getInstance().setBaseUrl(url);
    }

    /**
     * Replaces the camera and initializes it at once with the existing capture, whether or not
     * start has run.
     */
    public void setCamera(HFDefaultCamera camera) {
        this.camera = camera;
        this.camera.initialize(cameraCapture);
    }

    public IHFNetworkController getNetworkController() {
        return networkController;
    }

    /**
     * Throws HFDebugOffException when the builder was not given debug(), because build then
     * installs the empty printer.
     */
    public IHFDebugMessagePrinter getDebugMessagePrinter() throws HFDebugOffException {
        if (debugPrinter instanceof HFEmptyDebugMessagePrinter) {
            throw new HFDebugOffException();
        }
        return debugPrinter;
    }

    /// -- Builder Class
    
    /// 빌더 클래스
    public static class Builder {
        private String usertoken;
        private String apikey;
        private String url;

        private Context context;
        private IHFCamera camera;
        private IHFNetwork network;
        private IHFDebugMessagePrinter debugPrinter;

        private IHFDAuthManagerListener listener;
        private FrameLayout view;
        private int signalcount;

        public Builder(Context context, IHFDAuthManagerListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder apikey(String apikey) {
            this.apikey = apikey;
            return this;
        }

        public Builder addr(String url) {
            this.url = url;
            return this;
        }

        /**
         * Uses the application context rather than the one passed to the builder.
         */
        public Builder camera(HFCamera type) {
            camera = new HFDefaultCamera(context.getApplicationContext(), type);
            return this;
        }

        /**
         * Any type other than HTTP selects the socket network.
         */
        public Builder network(HFNetwork type) {
            if (type == HFNetwork.HTTP) {
                network = new HFNetworkHttp();
            } else {
                network = new HFNetworkSocket();
            }
            return this;
        }

        public Builder debug() {
            debugPrinter = new HFDebugMessagePrinter();
            return this;
        }

        public Builder into(FrameLayout view) {
            this.view = view;
            return this;
        }

        /**
         * Only the API key is required; a missing user token becomes "userauthtoken", a zero
         * signal count becomes 5, and a missing url falls back to a built-in base address.
         */
        public HFDAuthManager build() throws HFBaseException {
            if (apikey == null) {
                throw new HFNullApiKeyException();
            }

            if (usertoken == null) {
                usertoken = "userauthtoken";
            }

            if (signalcount == 0) {
                signalcount = 5;
            }

            if (url == null) {
                url = "http://auth.service.example/api/";
            }

            // HFDefaultConfig.initialize keeps the first config it made, so a later build with a
            // different key or url does not change it.
            HFDefaultConfig.initialize(url, apikey, usertoken, signalcount);

            if (camera == null) {
                camera = new HFDefaultCamera(context.getApplicationContext(), HFCamera.DEFAULT);
            }

            if (network == null) {
                this.network = new HFNetworkHttp();
            }

            if (debugPrinter == null) {
                debugPrinter = new HFEmptyDebugMessagePrinter();
            }

            // Only the first build creates the manager; later builds return that same instance and
            // ignore their own camera, network, view and listener.
            if (singleton == null) {
                singleton = new HFDAuthManager(context, camera, network, view, listener, debugPrinter);
            }

            return singleton;
        }
    }
}
