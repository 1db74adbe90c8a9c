/*
 * onCreateView inflates the crop view, turns circular mode into an oval 1:1 window, passes crop
 * results to the activity and starts decoding the Uri. setCropOptions reconfigures that same view
 * later, so onCreateView must have run first.
 */
package crop.options;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrebex.collagephotoeditor.PhotoFilter.ui.activity.CropActivity;
import com.garrebex.collagephotoeditor.R;
import com.garrebex.collagephotoeditor.libs.crop.CropImageView;

/**
 * Hosts the crop view of CropActivity for one overlay mode and image, and hands each crop result
 * to the activity's onBitmapCropped. Mode and Uri live in the arguments, so a restored fragment
 * (built through the no-argument constructor) shows the same.
 */
public class CropFragment extends Fragment {
    public CropImageView originCropView;

    public CropFragment() {
    }

    public CropFragment(CropActivity activity, CropOverlayMode mode, Uri imageUri) {
        Bundle args = new Bundle();
        args.putSerializable("mode", mode);
        args.putParcelable("uri", imageUri);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        originCropView = (CropImageView) inflater.inflate(R.layout.fragment_crop, container, false);
        // Enum constants keep their identity through serialization, so == also matches a restored
        // argument.
        if (getArguments().getSerializable("mode") == CropOverlayMode.CIRCULAR) {
            originCropView.setCropShape(CropImageView.CropShape.OVAL);
            originCropView.setAspectRatio(1, 1);
        }
        // The hosting activity must implement BitmapCropListener, or the cast fails when a crop
        // completes.
        originCropView.setOnCropImageCompleteListener(new CropImageView.OnCropImageCompleteListener() {
            @Override
            public void onCropImageComplete(Bitmap bitmap) {
                ((BitmapCropListener) getActivity()).onBitmapCropped(bitmap);
            }
        });
        // Decoding can finish before the view has a size; the image is laid out once both the
        // bitmap and the size are known.
        originCropView.setImageUriAsync((Uri) getArguments().getParcelable("uri"));
        return originCropView;
    }

    /**
     * The overlay stands for a chosen ratio: on, the window takes and keeps that ratio; off (custom
     * crop), the window is free unless fixAspectRatio is set. multiTouch, autoZoom and maxZoom ask
     * for zooming, which the view does not do (nothing sets them).
     */
    public void setCropOptions(CropOptions options) {
        originCropView.setCropShape(options.cropShape);
        originCropView.setTouchMode(options.touchMode);
        originCropView.setScaleType(options.scaleType);
        originCropView.setShowCropOverlay(options.showOverlay);
        // The fixed flag is set before the ratio, so with the overlay on, setAspectRatio fixes the
        // ratio again whatever fixAspectRatio says. setScaleType and any fixing call each reset
        // the window.
        originCropView.setFixedAspectRatio(options.fixAspectRatio);
        if (options.showOverlay) {
            originCropView.setAspectRatio(options.aspectRatio.first, options.aspectRatio.second);
        }
    }
}
