package com.baidu.supercamera.material;

/**
 * A material category: the tabs of the material centre and MaterialItem.category.
 */
public class MaterialItem2 {
    public int id;
    public String name;
    public int selectState;

    public MaterialItem2(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MaterialItem2 && ((MaterialItem2) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
