/*
 * Backs a ViewPager with one page per folder, titled by the folder's bucket name. For each page it
 * copies the folder's image paths into a new fragment's arguments. The fragment builds a
 * three-column grid from them and, on a tap, asks the hosting gallery activity to finish with that
 * path.
 */
package com.amnix.skinsmoothness;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.nordeno.photoeditor.beautyphoto.Ui.activities.AB_tech_GalleryActivity;

/** One gallery page per folder: a grid of the folder's images; a tap returns the image to the gallery's caller. */
public class FolderPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<FolderItem> folders;

    public FolderPagerAdapter(FragmentManager fragmentManager, ArrayList<FolderItem> folders) {
        // Only the fragment on screen is moved to the resumed state; the others stop at started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.folders = folders;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The paths go into the arguments bundle rather than the folder object, so the fragment
        // can be rebuilt from its arguments when the system recreates it.
        ArrayList<String> paths = new ArrayList<>();
        for (ImageItem image : folders.get(position).getImages()) {
            paths.add(image.getPath());
        }
        Bundle args = new Bundle();
        args.putStringArrayList(FolderPageFragment.PATHS, paths);
        FolderPageFragment page = new FolderPageFragment();
        page.setArguments(args);
        return page;
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return folders.get(position).getBucketName();
    }

    /** The grid of one folder; its image paths come in the arguments. */
    public static class FolderPageFragment extends Fragment {
        static final String PATHS = "paths";

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // requireArguments throws when no arguments were set, so pages must be created through
            // getItem.
            final ArrayList<String> paths = requireArguments().getStringArrayList(PATHS);
            RecyclerView grid = new RecyclerView(inflater.getContext());
            grid.setLayoutManager(new GridLayoutManager(inflater.getContext(), 3));
            // A tap needs the host to be AB_tech_GalleryActivity, as the cast in the listener
            // fails otherwise.
            grid.setAdapter(new ImageGridAdapter(paths, new ImageGridAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    ((AB_tech_GalleryActivity) requireActivity()).finishWithResult(paths.get(position));
                }
            }));
            return grid;
        }
    }
}
