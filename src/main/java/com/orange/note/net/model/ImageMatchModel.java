/*
 * Response for an image match, made Parcelable so it can be written to and rebuilt from a Parcel.
 * The parcel holds a tree: ImageMatchModel writes content, ContentBean writes imgUrl then
 * matchedQuestion, and MatchedQuestionBean writes its fields then its knowledges list of
 * KnowledgesBean. Each class reads the fields back in its protected constructor in the order it
 * wrote them, and each CREATOR calls that constructor. Only content is written, so the inherited
 * BaseResult fields come back at their defaults.
 */
package com.orange.note.net.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class ImageMatchModel extends BaseResult implements Parcelable {

    public ContentBean content;

    @Override
    public int describeContents() {
        // Zero, because none of these objects hold file descriptors; the nested classes return the
        // same.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the nested object's class name before its fields, which lets
        // readParcelable find the matching CREATOR.
        dest.writeParcelable(this.content, flags);
    }

    public ImageMatchModel() {
    }

    protected ImageMatchModel(Parcel in) {
        // The ContentBean class loader lets readParcelable resolve the class named in the parcel;
        // the read order mirrors writeToParcel.
        this.content = in.readParcelable(ContentBean.class.getClassLoader());
    }

    /**
     * The platform looks up this static CREATOR field to rebuild instances; newArray supplies
     * typed arrays for parcelled arrays.
     */
    public static final Parcelable.Creator<ImageMatchModel> CREATOR = new Parcelable.Creator<ImageMatchModel>() {
        @Override
        public ImageMatchModel createFromParcel(Parcel source) {
            return new ImageMatchModel(source);
        }

        @Override
        public ImageMatchModel[] newArray(int size) {
            return new ImageMatchModel[size];
        }
    };

    @Keep
    public static class ContentBean implements Parcelable {
        public String imgUrl;
        public MatchedQuestionBean matchedQuestion;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.imgUrl);
            dest.writeParcelable(this.matchedQuestion, flags);
        }

        public ContentBean() {
        }

        protected ContentBean(Parcel in) {
            this.imgUrl = in.readString();
            this.matchedQuestion = in.readParcelable(MatchedQuestionBean.class.getClassLoader());
        }

        public static final Parcelable.Creator<ContentBean> CREATOR = new Parcelable.Creator<ContentBean>() {
            @Override
            public ContentBean createFromParcel(Parcel source) {
                return new ContentBean(source);
            }

            @Override
            public ContentBean[] newArray(int size) {
                return new ContentBean[size];
            }
        };
    }

    @Keep
    public static class MatchedQuestionBean implements Parcelable {
        public int questionId;
        public String question;
        public String analyze;
        public String answer;
        public String courseType;
        public String diff;
        public List<KnowledgesBean> knowledges;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order is the wire format: the int questionId, five strings, then the list. The
            // constructor must read in exactly this order, or every later field shifts onto the
            // wrong value.
            dest.writeInt(this.questionId);
            dest.writeString(this.question);
            dest.writeString(this.analyze);
            dest.writeString(this.answer);
            dest.writeString(this.courseType);
            dest.writeString(this.diff);
            dest.writeList(this.knowledges);
        }

        public MatchedQuestionBean() {
        }

        protected MatchedQuestionBean(Parcel in) {
            this.questionId = in.readInt();
            this.question = in.readString();
            this.analyze = in.readString();
            this.answer = in.readString();
            this.courseType = in.readString();
            this.diff = in.readString();
            // readList appends into an existing list, so a new ArrayList is created first; with
            // the KnowledgesBean loader each entry comes back as a KnowledgesBean.
            this.knowledges = new ArrayList<KnowledgesBean>();
            in.readList(this.knowledges, KnowledgesBean.class.getClassLoader());
        }

        public static final Parcelable.Creator<MatchedQuestionBean> CREATOR = new Parcelable.Creator<MatchedQuestionBean>() {
            @Override
            public MatchedQuestionBean createFromParcel(Parcel source) {
                return new MatchedQuestionBean(source);
            }

            @Override
            public MatchedQuestionBean[] newArray(int size) {
                return new MatchedQuestionBean[size];
            }
        };
    }

    @Keep
    public static class KnowledgesBean implements Parcelable {
        public int knowledgeId;
        public String knowledgeValue;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // knowledgeId is written before knowledgeValue, and the constructor reads them in that
            // same order.
            dest.writeInt(this.knowledgeId);
            dest.writeString(this.knowledgeValue);
        }

        public KnowledgesBean() {
        }

        protected KnowledgesBean(Parcel in) {
            this.knowledgeId = in.readInt();
            this.knowledgeValue = in.readString();
        }

        public static final Parcelable.Creator<KnowledgesBean> CREATOR = new Parcelable.Creator<KnowledgesBean>() {
            @Override
            public KnowledgesBean createFromParcel(Parcel source) {
                return new KnowledgesBean(source);
            }

            @Override
            public KnowledgesBean[] newArray(int size) {
                return new KnowledgesBean[size];
            }
        };
    }
}
