package fr.tvbarthel.lib.blurdialogfragment;

import androidx.fragment.app.DialogFragment;

/**
 * Stand-in for SupportBlurDialogFragment of the BlurDialogFragment library (fr.tvbarthel.lib),
 * which no served repository has. A plain androidx DialogFragment: the background is not blurred.
 */
public class SupportBlurDialogFragment extends DialogFragment {
}
