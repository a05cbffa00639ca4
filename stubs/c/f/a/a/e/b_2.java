/*
 * Replacement for the image picker library (not served here): the callback of both pickers.
 */
package c.f.a.a.e;

import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.util.List;

public interface b_2 {
    void b(List<ChosenImage> images);

    void onError(String message);
}
