package be.ralrinia.samplechatbackend1.model;

import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.ObjectIdGenerators;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.time.LocalDateTime;
import java.util.Objects;

import lombok.Data;
import org.hibernate.annotations.ColumnDefault;
import org.hibernate.annotations.Generated;
import org.hibernate.annotations.UpdateTimestamp;

@Entity
@Table(name = "CheckListItems")
@Data
@JsonIdentityInfo(
        generator = ObjectIdGenerators.PropertyGenerator.class,
        property = "id"
)
public class CheckListItem {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Generated
    @ColumnDefault("CURRENT_TIMESTAMP")
    private LocalDateTime dateCreated;

    @UpdateTimestamp
    @ColumnDefault("CURRENT_TIMESTAMP")
    private LocalDateTime dateUpdated;



    @Column(nullable = false)
    private String text;

    @ColumnDefault("false")
    private boolean checked = false;

    @ColumnDefault("false")
    private boolean unlisted = false;

    @ManyToOne
    @JoinColumn(name = "checklist_id", nullable = false)
    @JsonProperty("checklist_id")
    CheckList checklist;





    public CheckListItem() {
    }

    public CheckListItem(String text){

        this.text = text;
    }

    @Override
    public String toString() {
        return "CheckListItem{" +
                "id=" + id +
                ", text='" + text + '\'' +
                ", checked=" + checked +
                ", unlisted=" + unlisted +
                ", checklist=" + (checklist == null ? null : checklist.getId()) +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CheckListItem that = (CheckListItem) o;
        return Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

}
