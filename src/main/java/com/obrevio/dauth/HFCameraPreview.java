/*
 * A SurfaceView whose only job is to hand its surface to the camera as the preview target; it sits
 * on top and is fixed at 1x1 pixel, so the preview runs without being visibly shown. The camera is
 * bound on both surfaceCreated and surfaceChanged and left open when the surface is destroyed, so
 * a recreated surface simply reattaches.
 */
package com.obrevio.dauth;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class HFCameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder mHolder;
    private Camera camera;

    /**
     * Leaves camera null, so the surface callbacks do nothing until setCamera supplies one.
     */
    public HFCameraPreview(Context context) {
        this(context, null);
    }

    public HFCameraPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;

        // 자신의 xml(주로 activity에 대한 레이아웃)의 최상위로 Put - 사용자에게 보이기 위함
        setZOrderOnTop(true);
        // surface를 관리(추가)하는 surfaceholder를 생성(객체로 받아옴) - getHolder()
        mHolder = getHolder();
        // surface의 lifecycle을 담당할 callback을 등록 - Callback함수 오버라이딩 필요
        mHolder.addCallback(this);
        // 사용자에게 보이지는 않지만, 최소한의 size는 있어야 함
        mHolder.setFixedSize(1, 1);
        // surface 타입 설정 - PUSH_BUFFERS의 개념(2가지 유형 : Camera, ImageView를 통한 Gallery 및 동영상) "카메라(데이터)로 출력"
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // 카메라 객체가 존재하는 경우
            if (camera != null) {
                // Surface를 Preview(미리보기) Holder로 지정
                camera.setPreviewDisplay(holder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // 카메라는 그대로 둠 - 다시 만들어진 surface를 surfaceCreated에서 다시 Preview Holder로 지정
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mHolder.getSurface() == null){
            // preview surface does not exist
            Log.d(HFDefaultConfig.DAUTH_CONSOLE_TAG, "mHolder.getSurface() == null");
            return;
        }

        // Errors here are only logged, and the surface stays unbound until the next surface
        // callback binds it.
        try {
            if (camera != null) {
                camera.setPreviewDisplay(mHolder);
            }

        } catch (Exception e){
            Log.d(HFDefaultConfig.DAUTH_CONSOLE_TAG, "Error starting camera preview: " + e.getMessage());
        }
    }

    /**
     * Only stores the camera and asks for a new layout pass; the binding happens on the next
     * surface callback, not here.
     */
    public void setCamera(Camera camera) {
        this.camera = camera;
        requestLayout();
    }
}
