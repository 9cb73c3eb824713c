// Stand-in for an intro slider's page (package `intro`; no published library with this API was
// found): the title, description, details, background colour and image that IntroActivity shows.
package intro;

public class Slide {

    final String title, description, details;
    final int backgroundColor, image;

    Slide(Builder builder) {
        title = builder.title;
        description = builder.description;
        details = builder.details;
        backgroundColor = builder.backgroundColor;
        image = builder.image;
    }

    public static class Builder {
        String title, description, details;
        int backgroundColor, image;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder details(String details) {
            this.details = details;
            return this;
        }

        public Builder backgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder image(int drawableRes) {
            this.image = drawableRes;
            return this;
        }

        public Slide build() {
            return new Slide(this);
        }
    }
}
