package com.darsh.multipleimageselect.helpers;

import com.darsh.multipleimageselect.models.Image;

import java.util.ArrayList;
import java.util.List;

/**
 * The images selected in the current pick, in selection order, shared by the album and image screens.
 * An image may be selected more than once.
 */
public class ImagesCache {
    private static ImagesCache instance;

    private final ArrayList<Image> images = new ArrayList<>();

    public static synchronized ImagesCache getInstance() {
        if (instance == null) {
            instance = new ImagesCache();
        }
        return instance;
    }

    public void addImage(Image image) {
        images.add(image);
    }

    public void removeImage(int position) {
        images.remove(position);
    }

    public void clearCache() {
        images.clear();
    }

    /** A copy, so a result intent holding it keeps its images when the cache is cleared. */
    public ArrayList<Image> getImages() {
        return new ArrayList<>(images);
    }

    public List<String> getImagePaths() {
        List<String> paths = new ArrayList<>();
        for (Image image : images) {
            paths.add(image.path);
        }
        return paths;
    }

    public int getSize() {
        return images.size();
    }

    public boolean contains(String path) {
        for (Image image : images) {
            if (image.path.equals(path)) {
                return true;
            }
        }
        return false;
    }
}
