package com.gardanex.ingenium.tca517.Model;

/**
 * One live-class provider: its name, description, image and colour.
 */
public class live_data_model {
    String name, description;
    int image, color;

    public live_data_model(String name, String description, int image, int color) {
        this.name = name;
        this.description = description;
        this.image = image;
        this.color = color;
    }
}
