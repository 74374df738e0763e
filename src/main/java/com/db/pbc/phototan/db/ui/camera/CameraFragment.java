/*
 * Shows a camera preview under a header and passes scan outcomes to the host activity.
 * onCreateView builds the view and creates the scanner over its camera layout. Scanning starts in
 * onCreateAnimation, either at once or when the enter animation ends. The scanner calls back into
 * this class, which forwards an image, a failure or a timeout to the CameraResultListener that is
 * bound in onAttach and cleared in onDetach.
 */
package com.db.pbc.phototan.db.ui.camera;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.db.pbc.phototan.db.camera.scanner.CameraScanner;
import com.db.pbc.phototan.db.errors.TimeoutError;
import com.db.pbc.phototan.db.errors.UnexpectedException;
import com.db.pbc.phototan.db.views.Header;
import com.db.pbc.phototan.nb.R;

public class CameraFragment extends Fragment implements CameraScanner.ScanCallback
{
    private static final String HEADER_TITLE = "HEADER_TITLE";

    CameraScanner scanner;
    private String headerTitle;
    private CameraResultListener listener;

    /**
     * The title travels in the argument bundle under HEADER_TITLE and is read back in onCreate().
     */
    public static CameraFragment newInstance(String headerTitle)
    {
        CameraFragment fragment = new CameraFragment();
        Bundle args = new Bundle();
        args.putSerializable(HEADER_TITLE, headerTitle);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * scanner is created only in onCreateView. This and the capture methods below must not
     * run before the view exists.
     */
    public boolean isCapturing()
    {
        return scanner.isRunning();
    }

    public void startCapture()
    {
        // Stopping first ends any scan already running before a fresh one starts with this
        // fragment as callback.
        scanner.stop();
        scanner.start(this);
    }

    public void stopCapture()
    {
        scanner.stop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View cameraView = inflater.inflate(R.layout.fragment_camera, container, false);

        FrameLayout cameraLayout = cameraView.findViewById(R.id.camera_layout);
        Header header = cameraView.findViewById(R.id.camera_header);

        header.setHeaderText(headerTitle);
        header.setLeftButtonListener((button) -> listener.onCameraBackPressed());

        scanner = new CameraScanner(this, cameraLayout);

        return cameraView;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim)
    {
        Animation nativeAnimation = super.onCreateAnimation(transit, enter, nextAnim);

        // A custom animation resource is loaded only when the default gives none and an id was
        // passed; its listener then starts scanning at animation end, and only for enter. In every
        // other case an entering fragment starts scanning right away, and an exiting one starts
        // nothing.
        if ( nativeAnimation == null && nextAnim != 0 )
        {
            nativeAnimation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            nativeAnimation.setAnimationListener(new CameraAnimationListener(this, enter));
        }
        else if ( enter )
        {
            scanner.start(this);
        }

        return nativeAnimation;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Binding fails fast with IllegalStateException when the host is not a
        // CameraResultListener.
        if ( !(context instanceof CameraResultListener) )
            throw new IllegalStateException("Activity must implement OnCameraResultListener");
        listener = (CameraResultListener) context;
    }

    @Override
    public void onResult(String photo)
    {
        listener.onImageCaptured(photo);
        // The image is handed to the host first, then scanning stops, so one result ends the
        // session.
        scanner.stop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without an arguments bundle, headerTitle stays null.
        if ( getArguments() != null )
            headerTitle = (String) getArguments().getSerializable(HEADER_TITLE);
    }

    @Override
    public void onDestroyView()
    {
        // Scanning stops before the view is torn down, because the scanner was built over this
        // view's layout.
        scanner.stop();
        super.onDestroyView();
    }

    @Override
    public void onFailure()
    {
        // A failure is reported to the host, but the scanner is not stopped here, unlike in
        // onClosed.
        listener.onError(new UnexpectedException());
    }

    @Override
    public void onReady()
    {
        // no-op
    }

    @Override
    public void onClosed()
    {
        // The host sees a closed scanner as a TimeoutError, and scanning is stopped afterwards.
        listener.onError(new TimeoutError());
        scanner.stop();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // From here on listener is null, so the callbacks above depend on the fragment still being
        // attached.
        listener = null;
    }
}
