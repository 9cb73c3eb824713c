// Stand-in for an intro slider's permission page (package `intro`): a Slide whose permissions
// IntroActivity requests when the user leaves it.
package intro;

public class PermissionSlide extends Slide {

    final String[] permissions;

    PermissionSlide(Builder builder) {
        super(builder);
        permissions = builder.permissions;
    }

    public static class Builder extends Slide.Builder {
        String[] permissions;

        @Override
        public Builder title(String title) {
            super.title(title);
            return this;
        }

        @Override
        public Builder description(String description) {
            super.description(description);
            return this;
        }

        @Override
        public Builder details(String details) {
            super.details(details);
            return this;
        }

        @Override
        public Builder backgroundColor(int color) {
            super.backgroundColor(color);
            return this;
        }

        @Override
        public Builder image(int drawableRes) {
            super.image(drawableRes);
            return this;
        }

        public Builder permissions(String[] permissions) {
            this.permissions = permissions;
            return this;
        }

        @Override
        public PermissionSlide build() {
            return new PermissionSlide(this);
        }
    }
}
