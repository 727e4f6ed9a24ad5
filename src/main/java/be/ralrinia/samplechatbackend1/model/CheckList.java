package be.ralrinia.samplechatbackend1.model;

import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.ObjectIdGenerators;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import org.hibernate.annotations.ColumnDefault;
import org.hibernate.annotations.Generated;
import org.hibernate.annotations.UpdateTimestamp;

/**
 * A named list of items. A null user marks a global checklist. Its own id scope keeps a list and
 * an item with the same id number apart when a posted list's items refer back to it.
 */
@Entity
@Table(name = "CheckLists")
@Data
@JsonIdentityInfo(
        generator = ObjectIdGenerators.PropertyGenerator.class,
        property = "id",
        scope = CheckList.class
)
public class CheckList {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Generated
    @ColumnDefault("CURRENT_TIMESTAMP")
    private LocalDateTime dateCreated;

    @UpdateTimestamp
    @ColumnDefault("CURRENT_TIMESTAMP")
    private LocalDateTime dateUpdated;

    private String name;

    @ManyToOne
    private User user;

    // the items are saved on their own, each linked to this list by its checklist field
    @OneToMany(mappedBy = "checklist")
    public List<CheckListItem> checks = new ArrayList<>();

    public CheckList() {
    }

    public CheckList(String name, List<String> checks) {
        this(null, name, checks);
    }

    public CheckList(User user, String name, List<String> checks) {
        this.user = user;
        this.name = name;
        checks.forEach(text -> this.checks.add(new CheckListItem(text)));
    }
}
