package com.baidu.supercamera.material;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.supercamera.material.photoframe.PhotoFrameShopDbAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Observable;
import java.util.Observer;

/**
 * Holds the material centre's materials and tells its observers, on the UI thread, when a load
 * has finished.
 */
public final class CategoryManager extends Observable {
    private static CategoryManager instance = null;
    private ArrayList materials = new ArrayList();

    public static synchronized CategoryManager getInstance() {
        if (instance == null) {
            instance = new CategoryManager();
        }
        return instance;
    }

    public void registerObserver(Observer observer) {
        addObserver(observer);
    }

    /**
     * Fetches the server's materials and stores them. Offline or on failure the list is empty.
     * Runs off the UI thread.
     */
    void load(Context context) {
        ArrayList list = MaterialImageLoader.isNetworkAvailable(context)
                ? MaterialFetcher.getInstance().fetchMaterials(context) : null;
        if (list != null && list.size() > 0) {
            PhotoFrameShopDbAdapter.getInstance(context).saveList(list);
        }
        final ArrayList loaded = list == null ? new ArrayList() : list;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                materials = loaded;
                setChanged();
                notifyObservers();
            }
        });
    }

    /** The categories of the materials, in the order they first appear. */
    public Collection getCategories() {
        LinkedHashSet categories = new LinkedHashSet();
        for (Object item : materials) {
            categories.add(((MaterialItem) item).category);
        }
        return categories;
    }

    ArrayList getMaterials(MaterialItem2 category) {
        ArrayList list = new ArrayList();
        for (Object item : materials) {
            if (((MaterialItem) item).category.equals(category)) {
                list.add(item);
            }
        }
        return list;
    }

    MaterialItem findMaterial(int materialId) {
        for (Object item : materials) {
            if (((MaterialItem) item).materialId == materialId) {
                return (MaterialItem) item;
            }
        }
        return null;
    }

    public void release() {
        deleteObservers();
        materials = new ArrayList();
    }
}
