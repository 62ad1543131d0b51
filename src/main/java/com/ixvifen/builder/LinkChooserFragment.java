/*
 * Collects a link for a post and hands it back. onCreate reads the providers and the target
 * listener, and onCreateView builds the views and the image adapter, so both must run before any
 * lookup or result. loadLinkInfo sends the typed address and passes the answer to showLinkInfo,
 * which replaces linkInfo and the adapter's items. Camera and gallery images come back through
 * onActivityResult into the same adapter. On Done, buildLink combines the typed text, linkInfo and
 * the adapter's selection.
 */
package com.ixvifen.builder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvifen.builder.comm.RequestId;
import com.ixvifen.builder.comm.ResponseCallback;
import com.ixvifen.builder.comm.msg.LinkInfoRequest;
import com.ixvifen.builder.comm.msg.LinkInfoResponse;
import com.ixvifen.builder.common.MediaFiles;
import com.ixvifen.builder.common.RequestSender;
import com.ixvifen.builder.common.TakePhotoHelper;
import com.ixvifen.builder.model.LinkInfoAdapterItem;
import com.ixvifen.builder.model.PublisherLink;
import com.ixvifen.builder.view.ImageActionListener;
import com.ixvifen.builder.view.LinkInfoAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the link of a post. The entered address is looked up on the link-info channel for the
 * given networks; its title, description and images are shown, and a tapped image becomes the
 * preview. For facebook an own image can be added from the camera or the gallery. Done hands the
 * link to the target fragment's PublisherLinkListener with the target request code.
 */
public class LinkChooserFragment extends BaseFragment implements ImageActionListener, PhotoChooserListener {
    private static final String ARG_PROVIDERS = "providers";
    /**
     * The two request codes let onActivityResult tell a camera capture from a gallery pick.
     */
    private static final int CAMERA_REQUEST = 1;
    private static final int GALLERY_REQUEST = 2;

    private ArrayList<LinkInfoResponse.Types> providers;
    private PublisherLinkListener listener;
    private LinkInfoAdapter adapter;
    private EditText linkEdit;
    private TextView titleView;
    private TextView descriptionView;
    /**
     * Set in onCameraChosen before the camera starts and read back in onActivityResult, since the
     * capture result carries no path of its own.
     */
    private String cameraImagePath;
    /** The details of the looked-up link, or null. */
    private LinkInfoResponse.DataEntity.LinkEntity.DetailLinkEntity linkInfo;

    public static LinkChooserFragment newInstance(ArrayList<LinkInfoResponse.Types> providers) {
        LinkChooserFragment fragment = new LinkChooserFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(ARG_PROVIDERS, providers);
        fragment.setArguments(arguments);
        return fragment;
    }

    final void loadLinkInfo() {
        // The address is sent exactly as typed; empty text is sent too.
        LinkInfoRequest request = new LinkInfoRequest(providers, linkEdit.getText().toString());
        new RequestSender(getPresenter()).submit(getCommService().getLinkInfoChannel(), request,
                new ResponseCallback<LinkInfoRequest, LinkInfoResponse>() {
            @Override
            public void onResponse(RequestId requestId, LinkInfoRequest request, final LinkInfoResponse response) {
                // The views are updated through postRunnable rather than inside the callback
                // itself.
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        showLinkInfo(response);
                    }
                }, false);
            }

            // Errors and timeouts are ignored, so the details already shown stay as they were.
            @Override
            public void onError(RequestId requestId, LinkInfoRequest request) {
            }

            @Override
            public void onTimeout(RequestId requestId, LinkInfoRequest request) {
            }
        });
    }

    /**
     * An answer without details for the link clears the shown details.
     */
    final void showLinkInfo(LinkInfoResponse response) {
        // Cleared first so that a response without data or without a link leaves linkInfo null.
        linkInfo = null;
        if (response.getData() != null && response.getData().getLink() != null) {
            linkInfo = response.getData().getLink().getLinkInfo();
        }
        // A new list is built on every answer, holding one URL item for each image of the link,
        // and it is passed to setItems even when empty.
        List<LinkInfoAdapterItem> images = new ArrayList<LinkInfoAdapterItem>();
        if (linkInfo != null && linkInfo.getImages() != null) {
            for (String image : linkInfo.getImages()) {
                images.add(new LinkInfoAdapterItem(image, LinkInfoAdapterItem.ImageSource.URL,
                        LinkInfoAdapterItem.LocalSourceType.NONE));
            }
        }
        // A null text empties the title and description views when there are no details.
        titleView.setText(linkInfo != null ? linkInfo.getTitle() : null);
        descriptionView.setText(linkInfo != null ? linkInfo.getDescription() : null);
        adapter.setItems(images);
    }

    private PublisherLink buildLink() {
        PublisherLink link = new PublisherLink();
        // The address is read from the edit box when Done is pressed. If it was edited after the
        // lookup, title and description still come from the earlier lookup.
        link.link = linkEdit.getText().toString();
        if (linkInfo != null) {
            link.title = linkInfo.getTitle();
            link.description = linkInfo.getDescription();
        }
        // The link images are whatever the adapter currently reports as selected.
        link.images = adapter.getSelectedItem();
        return link;
    }

    // ImageActionListener implementation

    @Override
    public void onImageClick(View v, int position) {
        // A tap toggles the selection of that image, so a second tap on the same image deselects
        // it.
        adapter.toggleSelection(position);
    }

    @Override
    public void onAddClick(View v) {
        // The dialog is shown with the child fragment manager, and the user's choice returns
        // through onCameraChosen or onGalleryChosen.
        PhotoChooserDialog.newInstance().show(getChildFragmentManager(), PhotoChooserDialog.class.getSimpleName());
    }

    /**
     * Only local images can be removed; a camera capture is this screen's own file and is deleted.
     */
    @Override
    public void onImageRemove(View v, int position) {
        LinkInfoAdapterItem item = adapter.getItem(position);
        // Only camera captures are deleted from disk. Gallery images are only taken off the list.
        if (item.localSourceType == LinkInfoAdapterItem.LocalSourceType.CAMERA) {
            new FileDeleteTask(this, getActivity()).execute(new String[] {item.path});
        }
        adapter.removeItem(position);
    }

    // PhotoChooserListener implementation

    @Override
    public void onCameraChosen() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no activity can handle image capture, nothing happens.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            // The file is created before launch and passed as EXTRA_OUTPUT so the camera writes
            // the photo there.
            File photoFile = MediaFiles.createImageFile(getActivity());
            cameraImagePath = photoFile.getAbsolutePath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            startActivityForResult(intent, CAMERA_REQUEST);
        }
    }

    @Override
    public void onGalleryChosen() {
        TakePhotoHelper.pickImage(this, GALLERY_REQUEST);
    }

    // LIFECYCLE

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results add nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == CAMERA_REQUEST) {
            // The item path is the one remembered in onCameraChosen. The returned intent is not
            // read.
            adapter.addItem(new LinkInfoAdapterItem(cameraImagePath, LinkInfoAdapterItem.ImageSource.LOCAL,
                    LinkInfoAdapterItem.LocalSourceType.CAMERA));
        } else if (requestCode == GALLERY_REQUEST) {
            // The gallery intent is handed to ImportPathTask to resolve a file path. A null path
            // adds no item.
            new ImportPathTask(this, getActivity()) {
                @Override
                public void onPathResolved(String path) {
                    if (path != null) {
                        adapter.addItem(new LinkInfoAdapterItem(path, LinkInfoAdapterItem.ImageSource.LOCAL,
                                LinkInfoAdapterItem.LocalSourceType.GALLERY));
                    }
                }
            }.execute(new Intent[] {data});
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The list stored by newInstance is read back with an unchecked cast.
        providers = (ArrayList<LinkInfoResponse.Types>) getArguments().getSerializable(ARG_PROVIDERS);
        // The target fragment must implement PublisherLinkListener, otherwise this cast throws
        // ClassCastException.
        listener = (PublisherLinkListener) getTargetFragment();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menu != null) {
            // The menu is cleared first, so only the select_item entries are shown.
            menu.clear();
        }
        inflater.inflate(R.menu.select_item, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_link_chooser, container, false);
        linkEdit = (EditText) view.findViewById(R.id.et_link);
        titleView = (TextView) view.findViewById(R.id.tv_link_title);
        descriptionView = (TextView) view.findViewById(R.id.tv_link_description);
        view.findViewById(R.id.btn_load_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadLinkInfo();
            }
        });

        // The adapter starts empty and is created anew each time the view is created.
        adapter = new LinkInfoAdapter(new ArrayList<LinkInfoAdapterItem>(), providers, getActivity());
        adapter.setListener(this);
        RecyclerView images = (RecyclerView) view.findViewById(R.id.rv_link_images);
        images.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        images.setAdapter(adapter);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done) {
            // The built link goes back with the target request code, and the screen is then
            // popped. super is still called afterwards.
            listener.onLinkSelected(buildLink(), getTargetRequestCode());
            getPresenter().popStory();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set again on every resume.
        setTitleResource(R.string.link_chooser_title);
    }
}
