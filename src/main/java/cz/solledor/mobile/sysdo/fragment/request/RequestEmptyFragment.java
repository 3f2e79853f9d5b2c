package cz.solledor.mobile.sysdo.fragment.request;

import androidx.fragment.app.Fragment;

/**
 * Shown for a request type that has no form of its own; it has no view, so nothing can be sent.
 */
public class RequestEmptyFragment extends Fragment {
}
