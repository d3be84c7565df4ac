package com.quarovan.imgencryption.crop;

public interface CropController {
    void setListener(CropViewListener listener);

    void setImageModel(CropModel model, boolean reset);
}
